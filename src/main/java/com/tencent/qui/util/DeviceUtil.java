/*
 * Picks the status bar mode from the running API level alone.
 */
package com.tencent.qui.util;

import android.os.Build;

public class DeviceUtil {

    /** 1 when windows draw under a translucent status bar (API 19 and later), else 0. */
    public static int getStatusBarMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;
    }
}
