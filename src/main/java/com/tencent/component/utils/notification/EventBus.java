/*
 * The single instance holds a copy-on-write list of (class, listener) pairs. register and
 * unregister change that list, and deliver walks a snapshot of it in registration order. Off the
 * main thread, post lazily makes one main-looper Handler and queues the delivery there.
 */
package com.tencent.component.utils.notification;

import android.os.Handler;
import android.os.Looper;

import com.tencent.component.core.log.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide notification bus. Listeners are registered for an event class; post hands an event
 * to each listener registered for a class the event is an instance of, on the main thread (at once
 * when post is called there).
 */
public class EventBus {
    private static final String TAG = "NotificationEventBus";
    private static final EventBus instance = new EventBus();

    private final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<>();
    private Handler mainHandler;

    private static final class Entry {
        final Class<?> eventClass;
        final NotificationListener<?> listener;

        Entry(Class<?> eventClass, NotificationListener<?> listener) {
            this.eventClass = eventClass;
            this.listener = listener;
        }
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Class<?> eventClass, NotificationListener<?> listener) {
        if (eventClass == null || listener == null) {
            return;
        }
        // Duplicates are matched by identity of both class and listener. The same listener may sit
        // under several classes and then gets one call for each class the event matches.
        for (Entry e : entries) {
            if (e.eventClass == eventClass && e.listener == listener) {
                return;
            }
        }
        entries.add(new Entry(eventClass, listener));
    }

    public void unregister(Class<?> eventClass, NotificationListener<?> listener) {
        for (Entry e : entries) {
            if (e.eventClass == eventClass && e.listener == listener) {
                // Removing inside the loop is allowed because the loop walks a snapshot. Entry
                // does not override equals, so remove drops this exact entry.
                entries.remove(e);
            }
        }
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event) {
        for (Entry e : entries) {
            // contains re-checks the live list, so a listener that an earlier listener
            // unregistered during this delivery is skipped. isInstance lets a subclass event reach
            // listeners of its superclasses.
            if (e.eventClass.isInstance(event) && entries.contains(e)) {
                try {
                    ((NotificationListener<Object>) e.listener).onEvent(event);
                } catch (RuntimeException ex) {
                    // Only RuntimeException is caught, so one failing listener does not stop the
                    // rest, while an Error still propagates.
                    Logger2.error(TAG, "listener of " + e.eventClass.getName() + " failed", ex);
                }
            }
        }
    }
}
