/*
 * Factory that builds a JsModule from an Activity, an OfflineWebView and a string tag;
 * WebBridge.createWebView delegates to it.
 */
package com.tencent.room.web;

import android.app.Activity;

import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.web.jsbridge.JsModule;

public interface WebViewProvider {
    JsModule createWebView(Activity context, OfflineWebView webView, String tag);
}
