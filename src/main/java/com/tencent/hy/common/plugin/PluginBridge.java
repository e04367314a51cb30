/*
 * Static pass-throughs to NowPlugin. attachParams forwards its Bundle and callback to
 * ShareBridge.share. getSdkVersion and getChannel return NowInfo's package name and scheme name.
 * Each boolean method returns one NowInfo flag check, and isSupported and isSupportedAlt both read
 * flag 8, so they always agree. release calls LoginBridge.login.
 */
package com.tencent.hy.common.plugin;

import android.os.Bundle;

import com.tencent.intervideo.nowplugin.callback.FallbackCallback;

public class PluginBridge {
    public static void attachParams(Bundle param, FallbackCallback callback) {
        com.tencent.intervideo.nowplugin.NowPlugin.ShareBridge.share(param, callback);
    }

    public static String getSdkVersion() {
        return com.tencent.intervideo.nowplugin.NowPlugin.NowInfo.getPackageName();
    }

    public static String getChannel() {
        return com.tencent.intervideo.nowplugin.NowPlugin.NowInfo.getSchemeName();
    }

    public static boolean isEnabled() {
        return com.tencent.intervideo.nowplugin.NowPlugin.NowInfo.isFlag2Enabled();
    }

    public static boolean isSupported() {
        return com.tencent.intervideo.nowplugin.NowPlugin.NowInfo.isFlag8Enabled();
    }

    public static boolean isSupportedAlt() {
        return com.tencent.intervideo.nowplugin.NowPlugin.NowInfo.isFlag8Enabled();
    }

    public static boolean isReady() {
        return com.tencent.intervideo.nowplugin.NowPlugin.NowInfo.isFlag32Enabled();
    }

    public static boolean isPrepared() {
        return com.tencent.intervideo.nowplugin.NowPlugin.NowInfo.isFlag128Enabled();
    }

    public static boolean isLoggedIn() {
        return com.tencent.intervideo.nowplugin.NowPlugin.NowInfo.isFlag64Enabled();
    }

    public static void release() {
        com.tencent.intervideo.nowplugin.NowPlugin.LoginBridge.login();
    }
}
