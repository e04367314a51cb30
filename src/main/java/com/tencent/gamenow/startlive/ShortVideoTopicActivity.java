/*
 * Shows a web page for choosing a short-video topic: the static starter builds the page URL and
 * launches it for a result, and the page reports back through a JS module registered as "ui".
 * setTopicLabel returns the chosen label in the "topic" extra and closes the activity, while
 * stoploading ends the loading view. When web back is enabled, the back key goes to the page's
 * script instead of the default handling.
 */
package com.tencent.gamenow.startlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.biz.common.config.BizConfig;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.web.SingleTransparentTitleWebActivity;
import com.tencent.now.app.web.WebStartHelper;
import com.tencent.now.app.web.jsbridge.JsApi;
import com.tencent.now.app.web.jsbridge.JsModule;

import java.util.Map;

public class ShortVideoTopicActivity extends SingleTransparentTitleWebActivity {
    /**
     * Request code used for every launch, whatever reqCode is passed to the starter.
     */
    public static final int REQ_CODE = 0x1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // When web back is disabled, the key goes to super.onKeyDown(), so the superclass back
            // handling runs for this key.
            if (!BizConfig.isWebBackEnabled()) {
                ret = super.onKeyDown(keyCode, event);
            }
            else
            {
                // The back key is consumed even when webView is null, so back then has no effect
                // here.
                ret = true;
                if (webView != null) {
                    webView.loadUrl("javascript:__WEBVIEW_ON_BACK('')");
                }
            }
        }
        else
        {
            // Keys other than back get the superclass handling.
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    public static void startShortVideoTopicActivityForResult(Context ctx, int reqCode, String orgTopic) {
        Intent intent = new Intent(ctx, ShortVideoTopicActivity.class);

        // reqCode goes into the URL as type, and a non-empty orgTopic is appended as given under
        // labels; for example, reqCode 5 and "abc" give a URL ending "&type=5&labels=abc".
        StringBuffer url = new StringBuffer("https://live.example/mobile/topic/add.html?_bid=2393&_wv=16778245");
        url.append("&type=").append(reqCode);

        if (!TextUtils.isEmpty(orgTopic)) {
            url.append("&labels=");
            url.append(orgTopic);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("hide_title_left", true);
        intent.putExtra("show_loading", true);
        intent.putExtra("right_close", true);
        intent.putExtra("url", url.toString());
        // With no tracked top activity, the page is not opened and the caller gets no result.
        if (AppRuntime.getActivityTracker().getTopActivity() != null) {
            WebStartHelper.startWebActivityForResult(AppRuntime.getActivityTracker().getTopActivity(), intent, REQ_CODE);
        }
    }

    @Override
    public void onAddJavascriptInterface() {
        super.onAddJavascriptInterface();
        TopicJsBridge bridge = new TopicJsBridge();
        // Exposes setTopicLabel and stoploading to the page under the module name "ui", after the
        // superclass has added its own interfaces.
        webView.addJsHandler(bridge, "ui");
    }

    private class TopicJsBridge implements JsModule {

        @Override
        public void onJsCreate() {

        }

        @Override
        public void onJsDestroy() {

        }

        /**
         * 设置标签
         *
         * @param args
         */
        @JsApi
        public void setTopicLabel(final Map<String, String> args) {
            // Null args leave the activity open with no result set.
            if (args != null) {
                final String label = args.get("labels");

                Intent intent = new Intent();
                intent.putExtra("topic", label);
                // A null label returns RESULT_CANCELED with a null topic extra; any other value,
                // an empty string included, returns RESULT_OK.
                if (label != null) {
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                }

                finish();
            }
        }

        /**
         * 隐藏loading
         *
         * @param args
         */
        @JsApi
        public void stoploading(final Map<String, String> args) {
            // args is ignored; the call only acts when a loading controller exists.
            if (loadingController != null) {
                loadingController.finish(false);
            }
        }
    }
}
