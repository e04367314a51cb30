/*
 * Callback that receives a string key with a typed payload for each event.
 */
package com.tencent.component.utils.notification;

public abstract interface KeyedNotificationListener<T> {
  public abstract void onEvent(String key, T payload);
}
