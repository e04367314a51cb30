// Stand-in for the AV SDK GL helper (com.tencent.av.opengl.utils.Utils): the OpenGL ES major
// version the device supports.
package com.tencent.av.opengl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class Utils {
    public static int getGLVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        if (info == null) {
            return 1;
        }
        return info.reqGlEsVersion >= 0x20000 ? 2 : 1;
    }
}
