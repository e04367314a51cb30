package com.tencent.component.core.event.listener;

public interface OnEvent<T> {
    void onRecv(T event);
}
