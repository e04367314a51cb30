/*
 * Shows a web page in a pull-to-refresh layout with the base class's title bar. It adds a "ui"
 * JavaScript handler whose payByToken starts a token payment. The payment activity is opened with
 * request code 100, and onActivityResult turns its extras into a JavaScript callback. That
 * callback goes to the name the page gave in its latest payByToken call.
 */
package com.tencent.now.app.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.now.app.common.widget.TitleBar;
import com.tencent.now.app.web.jsbridge.JsApi;
import com.tencent.now.app.web.jsbridge.JsCallback;
import com.tencent.now.app.web.jsbridge.UIJavascriptInterface;
import com.tencent.room.R;

import java.util.Map;

public class WebActivity extends BaseWebActivity {
    TitleBar titleBar;
    private String payCallback = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pullfresh_webview;
    }

    @Override
    protected TitleBar createActionBar() {
        // Kept in a field so the bridge created in onAddJavascriptInterface receives this same
        // title bar.
        titleBar = super.createActionBar();
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAddJavascriptInterface() {
        super.onAddJavascriptInterface();

        Logger2.info(TAG, "onAddJavascriptInterface ui");
        webView.addJsHandler(new WebJsBridge(this, refreshWebView, titleBar), "ui");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. A missing intent or missing extras end here with no reply to the
        // page; missing values read as 0 and are sent with error code 0.
        if(requestCode == 100) {
            if(data == null) return;
            Bundle bundle = data.getExtras();
            if(bundle == null) return;

            int sucess = bundle.getInt("pay_result");
            float amount = bundle.getFloat("pay_amount");

            Logger2.debug(TAG, "onActivityResult: payResult=" + sucess + " payAmount=" + amount);
            new JsCallback(webView)
                    .setErrorCode(0)
                    .put("result", sucess)
                    .put("amount", amount)
                    .setCallback(payCallback).execute();
        }
    }

    class WebJsBridge extends UIJavascriptInterface{
        public WebJsBridge(Activity activity, PullRefreshWebView webView, TitleBar titleBar) {
            super(activity, webView, titleBar);
        }

        @JsApi
        public void payByToken(Map<String, String> par) {
            Logger2.info("UIJavascriptInterface", "payByToken");
            final String token = par.get("token");
            // payCallback is overwritten before the checks, so a later call, valid or not, changes
            // where a pending result goes. An empty callback gets no reply, and an empty token
            // gets error code 1.
            payCallback = par.get("callback");
            if (TextUtils.isEmpty(payCallback)) {
                Logger2.warn("UIJavascriptInterface", "payByToken callback fail : callback is null");
                return;
            }
            if (TextUtils.isEmpty(token)) {
                //callback
                new JsCallback(webView)
                        .setErrorCode(1)
                        .put("result", "wrong token")
                        .setCallback(payCallback).execute();
                return;
            }

            // The activity start is posted through BackgroundTaskRunner, and its result returns in
            // onActivityResult under request code 100.
            BackgroundTaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.tencent.now.paybytoken");
                    intent.putExtra("payToken", token);
                    intent.putExtra("from", "h5");
                    startActivityForResult(intent, 100);
                }
            });
        }
    }
}
