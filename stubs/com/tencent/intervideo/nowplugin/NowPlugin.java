// Stand-in for the host/plugin SDK (not available). The app runs on its own, not inside a host
// app: there is no host to share or log in for the plugin, so shares fall back to the app's own
// code, the host info is empty and no flag is set.
package com.tencent.intervideo.nowplugin;

import android.os.Bundle;

import com.tencent.intervideo.nowplugin.callback.BaseCallback;
import com.tencent.intervideo.nowplugin.callback.FallbackCallback;

public class NowPlugin {
    public static final NowPlugin instance = new NowPlugin();

    /** Registers the observer the host calls when its user logs out; there is no host to call it. */
    public void logout(BaseCallback observer) {
    }

    public static class ShareBridge {
        public static void share(Bundle params, FallbackCallback callback) {
            if (callback != null) {
                callback.onFallback();
            }
        }
    }

    public static class LoginBridge {
        /** Asks the host to log in; without a host there is nobody to ask. */
        public static void login() {
        }
    }

    public static class NowInfo {
        public static String getPackageName() {
            return "";
        }

        public static String getSchemeName() {
            return "";
        }

        public static boolean isFlag2Enabled() {
            return false;
        }

        public static boolean isFlag8Enabled() {
            return false;
        }

        public static boolean isFlag32Enabled() {
            return false;
        }

        public static boolean isFlag64Enabled() {
            return false;
        }

        public static boolean isFlag128Enabled() {
            return false;
        }
    }
}
