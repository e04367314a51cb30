/*
 * Callback that receives only a typed payload for each event, with no key.
 */
package com.tencent.component.utils.notification;

public abstract interface NotificationListener<T> {
    public abstract void onEvent(T payload);
}
