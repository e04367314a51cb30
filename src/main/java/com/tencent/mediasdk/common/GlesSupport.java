/*
 * Decides whether the device should use OpenGL ES 3.0, based on the GL ES version it declares and
 * the Android API level.
 */
package com.tencent.mediasdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

public class GlesSupport {
    private static boolean enabled = false;

    /** Checks if the system supports OpenGL ES 3.0 and the rest of compatibility criteria.
     */
    public static boolean supportsGles30(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
        boolean sup = false;
        if (info != null) {
            Logger2.info("AVCRenderHelper", "info.reqGlEsVersion =" + info.reqGlEsVersion + ", VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
            // The high 16 bits hold the major version, so 0x30000 is 3.0 and 0x30002 (3.2) also
            // passes. The SDK check means API 21 or higher. A null config info counts as
            // unsupported.
            sup = info.reqGlEsVersion >= 0x30000 && Build.VERSION.SDK_INT > 20;
        }
        return sup;
    }
}
