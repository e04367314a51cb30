/*
 * Stores per-process safe-mode settings and drops them when the app version changes. The class
 * initializer opens a preference file named after the current process. If the saved "qua" value is
 * missing or differs from SafeModeEnv's version name, it stages a clear, and then it records the
 * current version. All writers share one editor, so put calls only stage changes until some caller
 * runs apply or commit.
 */
package com.tencent.safemode;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.AppContext;
import com.tencent.base.util.ProcessUtil;

public class SafeModePrefs {
    private static final String prefsName = "safe_mode_" + ProcessUtil.getProcessName(AppContext.getContext());

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void refresh(){
        // The clear and the new "qua" are committed together by apply. Android's editor performs a
        // clear before the puts, so the version survives.
        clear();
        putString("qua", SafeModeEnv.getVersionName(AppContext.getContext())).apply();
    }


    static {
        prefs = AppContext.getContext().getSharedPreferences(prefsName, 0);
        editor = prefs.edit();
        try {
            String currentVersion = SafeModeEnv.getVersionName(AppContext.getContext());

            String savedVersion = getString("qua", "");
            if (TextUtils.isEmpty(savedVersion)) {
                SafeModeLog.log(8, prefsName, "no qua , clear prefs", null);
                SafeModePrefs.clear();

            } else if (currentVersion != null && !currentVersion.equals(savedVersion)) {
                SafeModeLog.log(8, prefsName, " qua not match, clear prefs", null);
                SafeModePrefs.clear();
            }

            SafeModeLog.log(8, prefsName, "valid prefs loaded", null);

            // Runs on every load and commits any clear staged above together with the version.
            SafeModePrefs.putString("qua", currentVersion).apply();
        }catch (Exception e){
            Log.d(prefsName, e.getMessage(), e);
        }
    }

    public static String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }

    public static SharedPreferences.Editor putString(String key, String val) {
        return editor.putString(key, val);
    }

    public static SharedPreferences.Editor putBoolean(String key, boolean val) {
        return editor.putBoolean(key, val);
    }

    public static SharedPreferences.Editor clear() {
        return editor.clear();
    }

}
