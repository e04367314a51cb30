/*
 * Event that carries an Activity and a timestamp supplied by the caller, plus the settable code it
 * inherits from BaseEvent.
 */
package com.tencent.room.event;

import android.app.Activity;

public class ActivityEvent extends BaseEvent {

    public Activity activity;

    public long timestamp;

    public ActivityEvent(Activity p, long ts) {
        activity = p;
        timestamp = ts;
    }
}
