/*
 * Stand-in for the Magnifier APM SDK's logger (com.tencent.magnifiersdk.AppLogger): keeps the
 * product id, version, switch, level and user id it is given; nothing is uploaded.
 */
package com.tencent.magnifiersdk;

import android.content.Context;

public class AppLogger {
    private static AppLogger sInstance;
    static boolean enabled;
    static long uid;

    final int productId;
    final String version;
    int level;

    private AppLogger(int productId, String version) {
        this.productId = productId;
        this.version = version;
    }

    public static synchronized AppLogger create(Context context, int productId, String version) {
        if (sInstance == null) {
            sInstance = new AppLogger(productId, version);
        }
        return sInstance;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        MagnifierSdk.s_Log.info("AppLogger", "enabled=" + on);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static void setUid(long userId) {
        uid = userId;
    }
}
