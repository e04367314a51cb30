/*
 * Shows a web page under an action bar that starts see-through and that the page can make solid.
 * createActionBar styles the bar and picks its close buttons from intent extras. The page then
 * drives the activity through the "ui" JavaScript handler, which toggles the bar, finishes with an
 * animation, or starts a token payment. A payment opens another activity with request code 100,
 * and onActivityResult sends its outcome to the JavaScript callback kept in payCallback. While the
 * page loads, a cover image can be shown behind it.
 */
package com.tencent.now.app.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.now.app.common.widget.TitleBar;
import com.tencent.now.app.web.jsbridge.AppJsApi;
import com.tencent.now.app.web.jsbridge.JsApi;
import com.tencent.now.app.web.jsbridge.JsCallback;
import com.tencent.now.app.web.jsbridge.UIJavascriptInterface;
import com.tencent.room.R;

import java.util.Map;

public class TransparentTitleWebActivity extends BaseWebActivity {
    View actionBar2;
    ImageView leftImage;
    View titleView;
    View dividerView;
    protected TitleBar titleBar;
    /**
     * Holds the callback name from the latest payByToken call. The payment result goes to this
     * name, so a newer call replaces the target of an older pending one.
     */
    private String payCallback = "";
    /**
     * Caches in memory and on disk and decodes as RGB_565, which has no alpha channel. The same
     * default background is used while loading, for an empty URL and on failure, and images fade
     * in over 200 ms.
     */
    private final DisplayImageOptions coverOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.room_default_bkg_2).showImageOnLoading(R.drawable.room_default_bkg_2)
            .showImageOnFail(R.drawable.room_default_bkg_2).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200)).build();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transparent_title_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show4GTips();
    }

    @Override
    public void onWebViewInit() {
        super.onWebViewInit();
        int intoColor = getIntent().getIntExtra("backgroundColor", 0);
        // Any nonzero backgroundColor extra makes the web view background transparent; the value
        // itself is not used.
        if (intoColor != 0) {
            webView.setBackgroundColor(0);
        }
    }

    @Override
    public void onAddJavascriptInterface() {
        super.onAddJavascriptInterface();
        webView.addJsHandler(new TitleJsBridge(this, refreshWebView, titleBar), "ui");
        appJsInterface.setListener(new AppJsApi.PageFinishListener() {
            @Override
            public void onPageFinished() {
                if (titleBar != null) {
                    titleBar.onPageLoaded();
                }
            }
        });
    }

    @Override
    protected TitleBar createActionBar() {
        actionBar2 = findViewById(R.id.action_bar);
        titleView = actionBar2.findViewById(R.id.title);
        leftImage = (ImageView) actionBar2.findViewById(R.id.leftImage);
        // The alpha byte of this value is zero, so the bar draws fully transparent; showTitle uses
        // the opaque 0xfff7f7f7.
        actionBar2.setBackgroundColor(0xf7f7f7);
        titleView.setVisibility(View.GONE);
        leftImage.setImageResource(R.drawable.back_light);
        dividerView = actionBar2.findViewById(R.id.divider_line);
        dividerView.setVisibility(View.GONE);

        TitleBar titleBar = new TitleBar(this, actionBar2);
        // Extras choose the buttons. right_close hides the left button and puts a closing image on
        // the right. Otherwise the left button closes the page, unless hide_title_left is true;
        // then the left button is hidden and the bar has no close action.
        if (getIntent().getBooleanExtra("right_close", false)) {
            titleBar.hideLeftButton();
            titleBar.setRightImage(R.drawable.loading_cancel);
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else if (!getIntent().getBooleanExtra("hide_title_left", false)) {
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            titleBar.hideLeftButton();
        }
        // The local variable shadows the field, so it is stored here for showTitle, hideTitle and
        // the JavaScript bridge.
        this.titleBar = titleBar;
        return this.titleBar;
    }

    @Override
    protected void showLoading2(boolean showLoading) {
        super.showLoading2(showLoading);
        loadBackgroundCover(showLoading);
    }

    protected void loadBackgroundCover(boolean show) {
        // Acts only when loading is shown and a cover URL exists; a false value leaves the cover
        // as it is.
        if (show && !TextUtils.isEmpty(coverUrl)) {
            ImageView imageView = (ImageView) findViewById(R.id.background_cover);
            imageView.setVisibility(View.VISIBLE);
            ImageViewAware imageAware = new ImageViewAware(imageView);
            ImageLoader.getInstance().displayImage(coverUrl, imageAware, coverOptions, null);
        }
    }

    public void showTitle() {
        actionBar2.setBackgroundColor(0xfff7f7f7);
        titleView.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.back);
        dividerView.setVisibility(View.VISIBLE);
        // With right_close, the right image is swapped as well, and hideTitle swaps it back.
        if (getIntent().getBooleanExtra("right_close", false)) {
            titleBar.setRightImage(R.drawable.pm_close);
        }
    }

    public void hideTitle() {
        actionBar2.setBackgroundColor(0);
        titleView.setVisibility(View.GONE);
        leftImage.setImageResource(R.drawable.back_light);
        dividerView.setVisibility(View.GONE);
        if (getIntent().getBooleanExtra("right_close", false)) {
            titleBar.setRightImage(R.drawable.loading_cancel);
        }
    }

    public void finishThis() {
        super.finish();
        // The transition call must follow finish directly to replace the default exit animation.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one payByToken uses, and resultCode is not checked. Missing
        // extras read as 0, and the result goes to payCallback with error code 0.
        if (requestCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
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
    }

    class TitleJsBridge extends UIJavascriptInterface {
        public TitleJsBridge(Activity activity, PullRefreshWebView webView, TitleBar titleBar) {
            super(activity, webView, titleBar);
        }

        @JsApi
        public void easeShowNavBar(Map<String, String> par) {
            final String show = par.get("show");
            // Only the string "0" hides the bar; any other value, or a missing key, shows it.
            if ("0".equals(show)) {
                hideTitle();
            } else {
                showTitle();
            }
        }

        @JsApi
        public void closeCurrentWebViewEaseOut(Map<String, String> par) {
            finishThis();
        }

        @JsApi
        public void payByToken(Map<String, String> par) {
            Logger2.info("UIJavascriptInterface", "payByToken");
            final String token = par.get("token");
            // The callback is stored before validation, so even a call that fails the checks below
            // replaces the previous one.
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

            // The intent names an action, not a class, so whichever activity handles it receives
            // the token and "h5" as the source.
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
