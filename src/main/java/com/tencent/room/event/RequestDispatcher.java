/*
 * Delivers events from one shared instance to every registered listener. dispatch calls the
 * listeners in registration order on the caller's thread, and post queues that same dispatch on
 * the main looper. Because the listener list is copy-on-write, registering from any thread, even
 * during a dispatch, is allowed.
 */
package com.tencent.room.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the room library's events (a code plus data) to the host's listeners. dispatch delivers on
 * the calling thread, post on the main thread.
 */
public class RequestDispatcher {
    private static final RequestDispatcher instance = new RequestDispatcher();

    /**
     * Each loop walks a snapshot, so a listener added during a dispatch is first called on the
     * next event, and no ConcurrentModificationException can arise.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    /**
     * Bound to the main looper when the class loads, so post always runs there, whatever thread
     * calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestDispatcher getInstance() {
        return instance;
    }

    public void register(EventListener listener) {
        // Duplicates are not filtered: a listener registered twice is called twice per event.
        listeners.add(listener);
    }

    public void dispatch(BaseEvent event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    public void post(final BaseEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }
}
