package com.tencent.component.core.event;

/**
 * Posts on EventCenter.
 */
public class EventBus {

    public static void post(Object event) {
        EventCenter.post(event);
    }
}
