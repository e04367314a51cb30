package com.tencent.biz.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.now.app.AppRuntime;

/**
 * Network state and switches read by the players and the main page.
 */
public class BizConfig {
    /** The player warned once that it runs on cellular data. */
    public static boolean cellularWarned = false;

    /** Whether player errors such as 1002006 are reported to the user. */
    public static boolean isEnabled() {
        return true;
    }

    /** Network type code: 2 wifi, 3 2G, 4 3G, 1 other. */
    public static int getNetworkType(Context context) {
        return BasicUtils.getNetworkTypeCode(context);
    }

    /** A failed login posts a logout to the rest of the app. */
    public static boolean shouldNotifyLogout(Context context) {
        return true;
    }

    private static NetworkInfo activeNetwork() {
        Context context = AppRuntime.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isCellular() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
