package com.tencent.component.core.event.subscriber;

public interface Subscriber<T> {
    void onEvent(T event);
}
