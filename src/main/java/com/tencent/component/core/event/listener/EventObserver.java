package com.tencent.component.core.event.listener;

public interface EventObserver<T> {
    void onEvent(T event);
}
