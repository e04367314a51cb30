package com.tencent.component.core.event;

import com.tencent.component.core.event.listener.OrientationListener;

/**
 * Hands the events of the listener's class (e.g. ActivityCode) posted on EventCenter to the
 * listener until stop.
 */
public class OrientationMonitor {
    private final EventSubscriber subscriber = new EventSubscriber();

    public OrientationMonitor setListener(OrientationListener<?> listener) {
        subscriber.unsubscribeAll();
        subscriber.subscribe(listener);
        return this;
    }

    public void stop() {
        subscriber.unsubscribeAll();
    }
}
