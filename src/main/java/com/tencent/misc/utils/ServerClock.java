package com.tencent.misc.utils;

import android.os.SystemClock;

public class ServerClock {

    private static long serverTimeMs = 0;

    private static long elapsedBaseMs = 0;

    public static void setServerTime(long timestamp) {
        serverTimeMs = timestamp;
        // Later reads measure elapsed time from this moment.
        elapsedBaseMs = SystemClock.elapsedRealtime();
    }

    public static long currentServerTime() {
        // elapsedRealtime is monotonic, so device clock changes don't shift the result. Before a
        // positive server time is set, the device clock is returned; both are epoch milliseconds.
        return serverTimeMs > 0 ? (serverTimeMs + SystemClock.elapsedRealtime() - elapsedBaseMs) : System.currentTimeMillis();
    }

}
