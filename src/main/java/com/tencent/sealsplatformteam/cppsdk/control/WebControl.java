/*
 * Wraps a web control in a view made by the SDK's configured web view builder. createView builds
 * it once, loads the URL and registers a closeSeal JavaScript bridge. Calls on that bridge go to
 * jni.onSealAction together with this control's index. updateLayout reloads the page only when the
 * URL changed. The builder's result must also be a View, or createView throws.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.view.View;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK.SealAction;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK.SealsWebView;

import java.util.Map;

public class WebControl extends BaseControl {

    /**
     * Holds the same object as the SealsWebView, kept as a View so it can be returned and laid
     * out.
     */
    private View webView;
    private String url;

    public WebControl(SealsJNI jni, long controlId, int index) {
        super(jni, controlId, index);
        this.url = jni.getWebUrl(controlId);
    }

    private void addCloseBridge(SealsWebView webView) {
        addBridge(webView, "closeSeal");
    }

    private void addBridge(SealsWebView webView, final String actionName) {
        webView.addJsBridge(actionName, new BridgeAction(index, actionName, jni));
    }

    @Override
    public View createView(Context ctx) {
        if (webView == null) {

            SealsWebView sealsWebView = SealsSDK.getWebViewBuilder().build(ctx);
            sealsWebView.initWithUrl(url);

            addCloseBridge(sealsWebView);

            // This check comes after initWithUrl and the bridge were already applied to the built
            // object.
            if (sealsWebView instanceof View) {
                webView = (View) sealsWebView;
            } else {
                throw new RuntimeException(sealsWebView.getClass().getCanonicalName() + "应该是View的子类");
            }
        }

        return webView;
    }

    @Override
    public void updateLayout(long controlId) {
        super.updateLayout(controlId);

        final String newUrl = jni.getWebUrl(controlId);
        if (!newUrl.equals(url)) {
            url = newUrl;
            SealsWebView sealsWebView = (SealsWebView) webView;
            sealsWebView.initWithUrl(url);
        }
    }

    @Override
    protected View getView() {
        return webView;
    }

    /**
     * Binds one action name and the control index, so each JavaScript call becomes a single
     * onSealAction call carrying the page's parameter map.
     */
    private static class BridgeAction implements SealAction {

        private final int actionId;
        private final String actionName;
        private final SealsJNI jni;

        private BridgeAction(int actionId, String actionName, SealsJNI jni) {
            this.actionId = actionId;
            this.actionName = actionName;
            this.jni = jni;
        }

        @Override
        public void act(Map<String, String> param) {
            jni.onSealAction(actionId, actionName, param);
        }
    }
}
