package com.tencent.component.core.event;

/**
 * EventSubscriber with the observe/clear names.
 */
public class EventObserver extends EventSubscriber {

    public EventObserver observe(Object handler) {
        subscribe(handler);
        return this;
    }

    public void clear() {
        unsubscribeAll();
    }
}
