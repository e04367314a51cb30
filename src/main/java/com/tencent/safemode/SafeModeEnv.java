package com.tencent.safemode;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.base.AppContext;

/**
 * Environment of the safe-mode code: the app context and its version name.
 */
public class SafeModeEnv {
    public static Context getContext() {
        return AppContext.getContext();
    }

    /**
     * The installed version name, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
