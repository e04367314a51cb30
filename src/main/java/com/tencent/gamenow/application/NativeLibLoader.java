/*
 * Loads the two network native libraries at most once per process, keeping success in a static
 * flag. On failure it logs, shows a toast on API 17 or lower, and returns false.
 */
package com.tencent.gamenow.application;

import android.os.Build;
import android.util.Log;

import com.tencent.now.app.misc.toast.ToastHelper;

public class NativeLibLoader {

    public static boolean loaded = false;

    /**
     * 加载so，失败时返回 false
     */
    public static boolean loadNativeLibs() {

        if (loaded) {
            return loaded;
        }
        try {
            System.loadLibrary("networkbase");
            System.loadLibrary("wnsnetwork");
        } catch (Throwable e) {
            if(Build.VERSION.SDK_INT <= 17){
                ToastHelper.show("您当前的手机系统版本过低，无法播放",true);
            }
            Log.e("PluginSoChecker", e.getMessage());
            return false;
        }

        // Set only after both loads succeed, so a failed attempt is tried again on the next call.
        loaded = true;
        return loaded;

    }
}
