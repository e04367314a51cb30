/*
 * Opens the web Activity after adjusting the launch Intent from query parameters of its "url"
 * extra. Both entry points stop with a toast when the network is unavailable. Otherwise
 * prepareIntent may switch the target class to a transparent-title Activity and adds extras for
 * page flags, hardware acceleration, balance queries and URL safety. It then rewrites the URL with
 * a _t timestamp. The apply* steps parse the URL as given, before the timestamp is appended.
 */
package com.tencent.now.app.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.biz.common.config.BizConfig;
import com.tencent.component.core.log.Logger2;
import com.tencent.hy.common.CommonConfig;
import com.tencent.hy.kernel.net.NetManager;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.misc.Config;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.web.https.HttpsHelper;
import com.tencent.room.R;

import java.util.Set;

public class WebStartHelper {
    public static final ComponentName webActivityName = new ComponentName(AppRuntime.getAppContext(), WebActivity.class);

    public static void startWebActivity(Context context, Intent intent) {
        // 如果网络不可用则不打开web
        if (!NetManager.getInstance().isNetworkAvailable()) {
            ToastHelper.show(R.string.network_failed2, false, 0);

            return;
        }

        // Times only prepareIntent, in wall-clock ms, for the log.
        long start = System.currentTimeMillis();
        prepareIntent(intent);
        long end = System.currentTimeMillis();
        Logger2.info("StartWebViewHelper", "readyTime=" + (end - start));
        launch(context, intent);
    }

    public static void startWebActivityForResult(Activity activity, Intent intent, int requestCode) {
        // 如果网络不可用则不打开web
        if (!NetManager.getInstance().isNetworkAvailable()) {
            ToastHelper.show(R.string.network_failed2, false, 0);
            return;
        }

        // Same network check and preparation as startWebActivity, without the timing log.
        prepareIntent(intent);
        launchForResult(activity, intent, requestCode);
    }

    private static void prepareIntent(Intent intent) {
        String u = intent.getStringExtra("url");
        // An empty url leaves the Intent untouched, but the caller still launches it.
        if (TextUtils.isEmpty(u)) {
            Logger2.info("StartWebViewHelper", "url is empty");
            return;
        }

        // Order matters: applyTransparentMode runs first, and once it switches the class the
        // component no longer equals webActivityName, so applyPageParam then does nothing.
        applyTransparentMode(u, intent);
        applyPageParam(u, intent);
        applyHardwareAcceleration(u, intent);
        applyBalanceParams(u, intent);

        u = appendTimestamp(u);

        if (CommonConfig.forceHttp && u.startsWith("https://live.example/")) {
            u = "http" + u.substring(5) + "&now_n_http=1";
            Logger2.warn("StartWebViewHelper", "force http u=" + u);
            intent.putExtra("safe_url", true);
        } else {
            // safe_url is true here only when HttpsHelper allows the timestamped URL; the
            // forced-http branch sets it to true without that check.
            intent.putExtra("safe_url", HttpsHelper.isUrlAllowed(u));
        }

        intent.putExtra("url", u);
        intent.putExtra("has_show_4g_tips", BizConfig.hasShow4GTips);
        intent.putExtra("DEV_PAY_SANDBOX", CommonConfig.devPaySandbox);
    }

    private static void launch(Context context, Intent intent) {
        // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    private static void launchForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private static String appendTimestamp(String u) {
        if (!TextUtils.isEmpty(u)) {
            Uri uri = Uri.parse(u);
            Set<String> names = uri.getQueryParameterNames();
            // Uses '&' when the URL already has query parameters and '?' otherwise, e.g. "a?x=1"
            // becomes "a?x=1&_t=<millis>" and "a" becomes "a?_t=<millis>".
            if (names != null && names.size() > 0) {
                u = u + "&_t=" + System.currentTimeMillis();
            } else {
                u = u + "?_t=" + System.currentTimeMillis();
            }
        }
        return u;
    }

    private static void applyTransparentMode(String url, Intent intent) {
        // Applies only to Intents aimed at WebActivity itself.
        if (webActivityName.equals(intent.getComponent())) {
            if (url != null) {
                Uri uri = Uri.parse(url);
                String _wvString = uri.getQueryParameter("_wv");
                String _wvbgString = null;
                if (_wvString != null) {
                    try {
                        long _wv = Long.parseLong(_wvString, 10);
                        // Bit 0x01000000 of _wv selects the transparent-title Activity, or its
                        // single variant when the "single_mode" extra is true.
                        if ((_wv & 0x01000000L) != 0) {
                            if (intent.getBooleanExtra("single_mode", false)) {
                                intent.setClass(AppRuntime.getAppContext(), SingleTransparentTitleWebActivity.class);
                            } else {
                                intent.setClass(AppRuntime.getAppContext(), TransparentTitleWebActivity.class);
                            }
                            intent.putExtra("transparent", true);
                            _wvbgString = uri.getQueryParameter("_wvbg");
                            if (_wvbgString != null) {
                                // The parsed hex is ORed with 0xFF000000 so the color is opaque,
                                // e.g. _wvbg=ff8800 gives 0xFFFF8800. A bad hex value is caught by
                                // the outer catch after the class and the "transparent" extra have
                                // already been set.
                                intent.putExtra("backgroundColor", 0xFF000000 | Integer.parseInt(_wvbgString, 16));
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        // ignore
                    }
                }
            }
        }
    }

    private static void applyPageParam(String url, Intent intent) {
        if (webActivityName.equals(intent.getComponent())) {
            if (url != null) {
                Uri uri = Uri.parse(url);
                String pageParam = uri.getQueryParameter("_pageparam");
                String _wvbgString = null;
                if (TextUtils.isEmpty(pageParam)){
                    return;
                }
                try {
                    long param = Long.parseLong(pageParam, 10);
                    // The same transparent switch as _wv, but driven by _pageparam; here a bad
                    // _wvbg is caught locally, so the bit-0 check below still runs.
                    if ((param & 0x01000000L) != 0) {
                        if (intent.getBooleanExtra("single_mode", false)) {
                            intent.setClass(AppRuntime.getAppContext(), SingleTransparentTitleWebActivity.class);
                        } else {
                            intent.setClass(AppRuntime.getAppContext(), TransparentTitleWebActivity.class);
                        }

                        intent.putExtra("transparent", true);
                        _wvbgString = uri.getQueryParameter("_wvbg");
                        if (_wvbgString != null) {
                            try {
                                intent.putExtra("backgroundColor", 0xFF000000 | Integer.parseInt(_wvbgString, 16));
                            } catch (NumberFormatException nfe) {
                                //ignore
                            }
                        }
                    }
                    // 不走加载框
                    if ((param & 0x00000001L) != 0) {
                        intent.putExtra("remove_loading_byweb", true);
                    }
                } catch (NumberFormatException nfe) {
                    // ignore
                }
            }
        }
    }

    private static void applyHardwareAcceleration(String url, Intent intent) {
        try {
        // The Config.closeHardwareAcced switch overrides the URL and always disables acceleration.
        if (Config.closeHardwareAcced) {
            intent.putExtra("is_hardware_acceleration", false);
            if (CommonConfig.isDebug)
                ToastHelper.show("close hardware acceleration", false);
            return;
        }
            Uri uri = Uri.parse(url);
            String _ha = uri.getQueryParameter("_ha");
            if(!TextUtils.isEmpty(_ha)){
                // An _ha of 0 or 1 sets the extra; any other number leaves it unset, and
                // non-numeric text throws, which the catch below logs.
                int ha = Integer.valueOf(_ha);
                if(ha==0){
                    intent.putExtra("is_hardware_acceleration", false);
                }else if(ha == 1){
                    intent.putExtra("is_hardware_acceleration", true);
                }
            }
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }
    private static void applyBalanceParams(String url, Intent intent){
        if(url != null) {
            Uri uri = Uri.parse(url);
            String balance = uri.getQueryParameter("_balance");
            // Account extras are added only when _balance is exactly "1" and HttpsHelper allows
            // the URL.
            if (!TextUtils.isEmpty(balance) && balance.equals("1") && HttpsHelper.isUrlAllowed(url)){
                intent.putExtra("query_balance", true);
               // 当前用户的uin
                intent.putExtra("my_uin", AppRuntime.getAccount().getUin());
                //账号 st
                intent.putExtra("account_st", AppRuntime.getAccount().getSt());
            }
        }
    }
}
