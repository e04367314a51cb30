package com.tencent.component.core.event;

/**
 * Posts on EventCenter.
 */
public class MessageDispatcher {

    public static void dispatch(Object event) {
        EventCenter.post(event);
    }
}
