package com.tencent.component.core.event.callback;

public interface EventHandler<T> {
    void onResult(T event);
}
