package com.tencent.component.core.event;

/**
 * Holds a group of event handlers (EventHandler, EventCallback, Subscriber, OnEvent ... of some
 * event class T). subscribe registers a handler with EventCenter; unsubscribe drops them all.
 */
public class EventSubscriber {

    public EventSubscriber subscribe(Object handler) {
        EventCenter.register(this, handler);
        return this;
    }

    public EventSubscriber addHandler(Object handler) {
        return subscribe(handler);
    }

    public void unsubscribe(Object handler) {
        EventCenter.unregister(this, handler);
    }

    public void unsubscribe() {
        EventCenter.unregisterAll(this);
    }

    public void unsubscribeAll() {
        EventCenter.unregisterAll(this);
    }

    public void removeAll() {
        EventCenter.unregisterAll(this);
    }
}
