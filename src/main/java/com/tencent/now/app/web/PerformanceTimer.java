/*
 * Measures elapsed uptime per label: markStart records SystemClock.uptimeMillis under a key in a
 * shared static map, and logElapsed logs the milliseconds since that start.
 */
package com.tencent.now.app.web;

import android.os.SystemClock;

import com.tencent.component.core.log.Logger2;

import java.util.HashMap;

public class PerformanceTimer {
    private static HashMap<String, Long> startTimes = new HashMap<String, Long>();

    public static void markStart(String type) {
        startTimes.put(type, SystemClock.uptimeMillis());
    }

    public static void logElapsed(String type, String msg) {
        // A label that was never started logs nothing; starts are never removed, so repeated calls
        // all measure from the same mark.
        if (startTimes.containsKey(type)) {
            long start = startTimes.get(type);
            Logger2.debug("PerformanceMeasure",
                    "type :" + type +
                            " msg :" + msg +
                            " time:" + (SystemClock.uptimeMillis() - start));
        }
    }
}
