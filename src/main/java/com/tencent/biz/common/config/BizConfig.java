/*
 * Holds process-wide static switches and network checks for the live business layer. Most switches
 * return a constant true; the free-flow switch follows FreeFlowUtils, and the two network checks
 * ask ConnectivityManager on every call rather than caching a result.
 */
package com.tencent.biz.common.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.freeflow.FreeFlowUtils;

/**
 * Switches and network state of the live business layer (web pages, players, free flow, tips).
 * init is called once by the application.
 */
public class BizConfig {
    /** The non-wifi (4G) hint was shown once in this process; web pages pass it on. */
    public static boolean hasShow4GTips = false;

    /** The player warned once that it runs on cellular data. */
    public static boolean cellularWarned = false;

    static Context sContext;

    public static void init(Context context) {
        // Keeping the application context rather than the passed one avoids holding an Activity in
        // a static field.
        sContext = context.getApplicationContext();
    }

    /** Free-flow url mapping is off unless the operator free-flow package is active. */
    public static boolean isFreeFlowDisabled() {
        return !FreeFlowUtils.getFreeFlow();
    }

    /** Whether player errors such as 1002006 are reported to the user. */
    public static boolean isEnabled() {
        return true;
    }

    /** A failed login posts a logout to the rest of the app. */
    public static boolean shouldNotifyLogout(Context context) {
        return true;
    }

    public static boolean shouldShowTips() {
        return true;
    }

    public static boolean isWebBackEnabled() {
        return true;
    }

    private static NetworkInfo activeNetwork() {
        Context context = AppRuntime.getAppContext();
        // Before AppRuntime has a context this returns null, which makes isWifi and isCellular
        // both false.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is not yet connected counts as neither wifi nor cellular; any
        // other network type makes both checks false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isCellular() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
