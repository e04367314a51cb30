/*
 * Reads the installed app's version name for the safe-mode code and never returns null.
 */
package com.tencent.safemode;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Environment of the safe-mode code: the app's version name.
 */
public class SafeModeEnv {
    /**
     * The installed version name, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the package declares none; that case and a missing package
            // give the same empty result, so callers need no null check.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
