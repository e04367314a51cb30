// Stand-in for the WNS SDK's log base (not available): WnsLog extends it; lines go to the base
// library's FileLogger.
package com.tencent.wns.log;

import android.content.SharedPreferences;

import com.tencent.base.log.FileLogger;

public class WnsLogBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    static WnsLogBase registered;

    /** All levels (verbose 1 .. error 16). */
    protected int level = 1 | 2 | 4 | 8 | 16;
    protected FileLogger logger;

    public static void log(int level, String tag, String message, Throwable tr) {
        WnsLogBase target = registered;
        if (target != null) {
            target.write(level, tag, message, tr);
        } else {
            new FileLogger(31).write(level, tag, message, tr);
        }
    }

    protected static void register(WnsLogBase log) {
        registered = log;
    }

    public void write(int level, String tag, String message, Throwable tr) {
        if (logger != null) {
            logger.write(level, tag, message, tr);
        }
    }

    public void sync() {
        if (logger != null) {
            logger.flush();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }
}
