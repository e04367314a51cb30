/*
 * Bridge module holding an activity and web view; it exposes no @JsApi methods, and its lifecycle
 * hooks do nothing.
 */
package com.tencent.now.app.web.jsbridge;

import android.app.Activity;

import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;

public class ActivityJsApi implements JsModule{
    private OfflineWebView webView;
    private Activity activity;

    public ActivityJsApi(Activity activity, OfflineWebView webView){
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public void onJsCreate() {

    }

    @Override
    public void onJsDestroy() {

    }
}
