/*
 * Hosts an OfflineWebView in a FrameLayout that is added to and removed from the window manager as
 * its own window, positioned by an AutoAddWebView.Layout. The page controls visibility through a
 * "ui" JavaScript handler whose showPopupWebView and closePopupWebView call show and hide. The
 * showing flag keeps the two in step: the view is added at most once while shown and removed only
 * while added.
 */
package com.tencent.now.app.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.web.jsbridge.JsApi;
import com.tencent.now.app.web.jsbridge.UIJavascriptInterface;
import com.tencent.room.R;

import java.util.Map;

public class PopupWebViewWindow extends FrameLayout {
    private Context context;
    private OfflineWebView webView;
    private AutoAddWebView.Layout layout;
    private View rootView;
    /**
     * Static, so every instance shares the window manager last fetched in show, and hide removes
     * the view through that one.
     */
    private static WindowManager windowManager = null;

    private CommonWebJsHandler jsHelper = new CommonWebJsHandler();
    private PopupJsBridge jsBridge;
    private boolean showing = false;

    public PopupWebViewWindow(Context context) {
        super(context);
        initView(context);
    }

    public PopupWebViewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PopupWebViewWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_popupweb_window, this, true);
        this.context = context;

        webView = (OfflineWebView) findViewById(R.id.popup_webview);

        webView.requestFocus();
        jsHelper.attach(this.context, webView);

        // The cast requires an Activity context; any other context throws here, during
        // construction.
        jsBridge = new PopupJsBridge((Activity)context, webView);
        webView.addJsHandler(jsBridge, "ui");
    }

    public void setUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            // Color 0 is fully transparent, so areas the page leaves unpainted let what is behind
            // show through, together with the TRANSLUCENT format set in show.
            webView.setBackgroundColor(0);
        }
    }

    public void setLayout(AutoAddWebView.Layout popupPos) {
        this.layout = popupPos;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void prepare() {
        if (null == rootView) {
            return;
        }
        if (null == layout) {
            return;
        }
        // Only clears the flag and does not add the view. It returns unchanged when the root view
        // or the layout is missing.
        showing = false;
    }

    public void show(){
        if (showing) {
            // do nothing
        } else {
            showing = true;

            // The layout must be set by now, because its fields are read below without a null
            // check.
            windowManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;           //设置window type
            // Not focusable, so key input keeps going to the activity's window behind the popup.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;        //窗口标志位
            params.format = PixelFormat.TRANSLUCENT;                            //设置图片格式，效果为背景透明

            params.width = layout.width;         //指定宽度
            params.height = layout.height;      //指定高度
            params.x = layout.x;               //指定x坐标
            params.y = layout.y;               //指定y坐标
            // With left-top gravity, x and y are pixel offsets from the left and top edges.
            params.gravity = Gravity.LEFT | Gravity.TOP;                        //操作的基准位置

            windowManager .addView(this, params);                 //添加view

        }
    }

    public void hide() {
        if (showing) {
            if (null != windowManager) {
                windowManager.removeView(this);
            }
            showing = false;
        }
    }
    private class PopupJsBridge extends UIJavascriptInterface {

        public PopupJsBridge(Activity activity, OfflineWebView webView) {
            super(activity, webView);
        }

        /**
         * Called from the page; the params map is ignored here and in showPopupWebView.
         */
        @JsApi
        public void closePopupWebView(Map<String, String> params) {
            hide();
        }

        @JsApi
        public void showPopupWebView(Map<String, String> params) {
            show();
        }
    }
}
