/*
 * Callback that EventCenter matches by T and calls through its one method.
 */
package com.tencent.component.core.event.handler;

public interface EventHandler<T> {
    void onEvent(T event);
}
