package com.tencent.component.core.event.listener;

public interface OrientationListener<T> {
    void onChanged(T event);
}
