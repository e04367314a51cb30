package com.tencent.component.core.event.callback;

public interface EventCallback<T> {
    void onEvent(T event);
}
