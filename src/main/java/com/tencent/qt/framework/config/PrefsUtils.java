/*
 * Writes single string or boolean values to the private preferences file named by PREFS_NAME. Each
 * save opens its own editor and applies it, which updates memory at once and writes to disk in the
 * background.
 */
package com.tencent.qt.framework.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in the app's default preferences file.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "qt_prefs";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePrefString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void savePrefBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

}
