/*
 * Offline web view driven by the SDK. It loads the page URL, routes JavaScript bridge calls in the
 * "seal" module to registered actions, and lets a page subscribe to a data key so that pushed
 * values come back through callJs.
 */
package com.tencent.now.app.seals;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SealsWebViewImpl extends OfflineWebView
        implements SealsSDK.SealsWebView {

    /**
     * Keyed by bridge method name; registering the same name again keeps only the last action.
     */
    private final Map<String, SealsSDK.SealAction> jsActions = new HashMap<>();
    /**
     * Holds one callback per view: each bindKey call overwrites it, and callJs does nothing while
     * it is empty.
     */
    private String callbackName = "";
    public SealsWebViewImpl(Context context) {
        super(context);
        setJsBridgeListener(new IJsBridgeListener() {
            @Override
            public void onBridgeCall(String moudle, String method, Map<String, String> args) {
                // bindKey registers this view under the key and binds the key, which starts a
                // pull. The second check also runs for this call, so an action registered as
                // "bindKey" fires as well.
                if ("seal".equals(moudle) && "bindKey".equals(method) && args != null) {
                    // key回调监听
                    String key = args.get("key");
                    callbackName = args.get("callback");
                    AppRuntime.getRuntime(SealsPush4WebObjMgr.class).putWebView(key, SealsWebViewImpl.this);
                    AppRuntime.getRuntime(SealsManager.class).getSealsDataBinding().bindKeys(new String[]{key});
                }
                if ("seal".equals(moudle)) {
                    SealsSDK.SealAction action = jsActions.get(method);
                    if (action != null) {
                        action.act(args);
                    }
                }

            }
        });
    }

    @Override
    public void initWithUrl(String url) {
        this.loadPage(url);
    }

    @Override
    public void addJsBridge(String name, SealsSDK.SealAction action) {
        jsActions.put(name, action);
    }

    public void callJs(String key, String value) {
        // With key "a", value "1" and callback "cb", this loads
        // javascript:cb({"code":0,"result":{"a":"1"}}).
        if (!TextUtils.isEmpty(callbackName)) {
            // key and value are quoted so that they cannot break out of the JS string literals
            this.loadUrl("javascript:"+callbackName+"({\"code\":0,\"result\":{"+JSONObject.quote(key)+":"+JSONObject.quote(value)+"}})");
        }
    }
}
