/*
 * Stand-in for the QQ offline-package library's log: levels 1 (warn) to 4 (verbose) go to
 * android.util.Log.
 */
package com.tencent.biz.common.offline.log;

import android.util.Log;

public class DebugLog {
    public static int level = 2;

    public static boolean isLoggable() {
        return level >= 2;
    }

    public static boolean isVerbose() {
        return level >= 4;
    }

    public static void log(String tag, int lvl, String msg) {
        if (lvl <= level) {
            Log.d(tag, msg);
        }
    }

    public static void logWarn(String tag, int lvl, String msg) {
        Log.w(tag, msg);
    }
}
