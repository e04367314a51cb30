package com.tencent.component.utils.notification;

/**
 * Another entry to the one notification bus.
 */
public class NotificationCenter {

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
