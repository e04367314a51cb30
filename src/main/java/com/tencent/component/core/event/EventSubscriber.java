/*
 * The instance serves as the owner key in EventCenter, compared by identity, so only it can remove
 * its handlers. subscribe drops register's result and returns this.
 */
package com.tencent.component.core.event;

/**
 * Holds a group of event handlers (EventHandler of some event class T). subscribe registers a
 * handler with EventCenter; unsubscribe(handler) drops that one, unsubscribe() drops them all.
 */
public class EventSubscriber {

    public EventSubscriber subscribe(Object handler) {
        EventCenter.register(this, handler);
        return this;
    }

    public void unsubscribe(Object handler) {
        EventCenter.unregister(this, handler);
    }

    public void unsubscribe() {
        EventCenter.unregisterAll(this);
    }
}
