/*
 * Stand-in for the Magnifier APM SDK's logger (com.tencent.magnifiersdk.AppLogger): logs its
 * switch; nothing is gathered or uploaded, so the product, level and user it is given go nowhere.
 */
package com.tencent.magnifiersdk;

import android.content.Context;

public class AppLogger {
    private static AppLogger sInstance;

    public static synchronized AppLogger create(Context context, int productId, String version) {
        if (sInstance == null) {
            sInstance = new AppLogger();
        }
        return sInstance;
    }

    public static void setEnabled(boolean on) {
        MagnifierSdk.s_Log.info("AppLogger", "enabled=" + on);
    }

    public void setLevel(int level) {
    }

    public static void setUid(long userId) {
    }
}
