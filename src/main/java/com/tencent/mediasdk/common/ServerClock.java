/*
 * Gives local wall-clock time until a server base time is set. After that it adds the monotonic
 * time elapsed since the base was taken, plus a fixed eight-hour offset.
 */
package com.tencent.mediasdk.common;

import android.os.SystemClock;

public class ServerClock {
    public static long serverTimeMillis() {
        return (baseTime <= 0) ? System.currentTimeMillis() :
                baseTime + (SystemClock.elapsedRealtime() - baseElapsed) + 28800000L; // +8时区
    }

    private static long baseTime = 0;
    private static long baseElapsed = 0;

}
