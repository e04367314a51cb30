// Stand-in for the AV SDK's log helper (com.tencent.av.utils.QLog): writes to logcat.
package com.tencent.av.utils;

import android.util.Log;

public class QLog {
    public static boolean isColorLevel() {
        return Log.isLoggable("AVSDK", Log.DEBUG);
    }

    public static void d(String tag, int level, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, int level, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void i(String tag, int level, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, int level, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void e(String tag, int level, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, int level, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
