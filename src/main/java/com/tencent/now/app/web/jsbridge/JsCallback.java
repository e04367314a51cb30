/*
 * Builds and delivers one reply to page script. setCallback, setErrorCode and put fill the builder
 * in any order, and all must come before execute. execute wraps the collected values as
 * {"result":…, "code":…} and runs "javascript:name(json)" in the web view from a posted task.
 * Below API 19 it first tries to hand the script straight to the web view core through reflection,
 * and falls back to loadUrl if that reports failure.
 */
package com.tencent.now.app.web.jsbridge;

import android.os.Build;
import android.os.Message;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallback {
    private WebView webView;
    private boolean succeeded = true;
    private String callbackName;
    private JSONObject result = new JSONObject();
    /**
     * Stays 0 unless setErrorCode is called, so every reply carries code 0 by default.
     */
    private int errorCode;

    public JsCallback(WebView webView) {
        this.webView = webView;
        if (this.webView == null) {
            throw new IllegalArgumentException();
        }
    }

    public JsCallback setCallback(String callbackName) {
        this.callbackName = callbackName;
        return this;
    }

    public JsCallback setErrorCode(int code) {
        errorCode = code;
        return this;
    }

    public JsCallback put(String key, Object value) {
        try {
            // A value the JSONObject rejects, such as a null key or a non-finite number, is logged
            // and skipped, and chaining continues.
            result.put(key, value);
        } catch (JSONException jsonException) {
            Logger2.info("JsCallBackTask", "key=" + key + jsonException.toString());
        }
        return this;
    }

    public void execute(){
        final JSONObject response = new JSONObject();
        try {
            // Example: put("type", "wifi") with callback "cb" yields the script
            // javascript:cb({"result":{"type":"wifi"},"code":0}).
            response.put("result", result);
            response.put("code", errorCode);
            // Delivery happens in a posted task, so execute returns before the page receives the
            // reply.
            BackgroundTaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    // The callback name is inserted unchanged, so a null name produces
                    // "null(...)".
                    String script = "javascript:" + callbackName +"(" + response.toString() +")";
                    if (webView != null) {
                        // Below API 19 the reflective path runs first, and loadUrl is used only
                        // when it returns false.
                        if (Build.VERSION.SDK_INT < 19) {
                            if(!WebViewCompat.sendToWebViewCore(webView, script)){
                                webView.loadUrl(script);
                            }
                        } else {
                            webView.loadUrl(script);
                        }

                        if (succeeded) {
                            Logger2.info("JsCallBackTask", script);
                        } else {
                            Logger2.info("JsCallBackTask", "javascript: " + callbackName + " mErrorCode: " +
                                    errorCode);
                        }
                    }
                }
            });
        } catch (JSONException jsonException) {
            Logger2.info("JsCallBackTask", jsonException.toString());
        }
    }

    /**
     * Static helper that holds the reflective delivery path execute uses on older API levels.
     */
    public static class WebViewCompat{
        // 通过反射把要执行的 JS 作为消息发给 WebViewCore，成功返回 true
        public static boolean sendToWebViewCore(WebView webView, String content){
            // By default the core field is looked up on WebView itself. When an mProvider field
            // exists, that object and its class are used instead; a failed lookup leaves the
            // defaults.
            Class<?> clazz = WebView.class;
            Object provider = webView;
            try {
                Field providerField = WebView.class.getDeclaredField("mProvider");
                providerField.setAccessible(true);
                provider = providerField.get(webView);
                clazz = provider.getClass();
            }catch (Throwable e){
            }

            // Any failure, such as a missing field or method, returns false so the caller falls
            // back to loadUrl. True means the message was sent, with the script as its obj, not
            // that the script ran.
            try {
                Field webViewCoreFiled = clazz.getDeclaredField("mWebViewCore");
                webViewCoreFiled.setAccessible(true);
                Object webViewCore = webViewCoreFiled.get(provider);
                if(webViewCore!= null){
                    Method sendMessageMethod = webViewCore.getClass().getDeclaredMethod("sendMessage", Message.class);
                    sendMessageMethod.setAccessible(true);
                    sendMessageMethod.invoke(webViewCore, Message.obtain(null, 194, content));
                    return true;
                }
            }catch (Throwable e){

            }

            return false;
        }
    }
}
