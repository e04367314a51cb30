package com.tencent.component.core.event;

/**
 * EventSubscriber with the bind/unbind names.
 */
public class EventRegistration extends EventSubscriber {

    public EventRegistration bind(Object handler) {
        subscribe(handler);
        return this;
    }

    public void unbind() {
        unsubscribeAll();
    }
}
