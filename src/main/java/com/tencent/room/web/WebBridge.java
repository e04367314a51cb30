/*
 * Static hub that forwards JS calls and web view creation to the JsCallbackListener and
 * WebViewProvider most recently registered. Both handlers sit in static fields shared by the whole
 * process. Before register is called, or after nulls are registered, dispatchJsCall does nothing
 * and createWebView returns null.
 */
package com.tencent.room.web;

import android.app.Activity;

import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.web.jsbridge.JsModule;

import java.util.Map;

public class WebBridge {
    private static JsCallbackListener jsCallback;

    private static WebViewProvider webViewProvider;

    /**
     * Each call replaces both handlers together, so passing null for one argument clears that
     * handler.
     */
    public static void register(JsCallbackListener getLogin, WebViewProvider loader) {
        jsCallback = getLogin;

        webViewProvider = loader;
    }

    public static void dispatchJsCall(int type, Activity activity, Map<String, String> param) {
        if (jsCallback != null) {
            jsCallback.onJsCall(type, activity, param);
        }
    }

    public static JsModule createWebView(Activity context, OfflineWebView webView, String tag) {
        if (webViewProvider != null) {
            return webViewProvider.createWebView(context, webView, tag);
        }
        return null;
    }
}
