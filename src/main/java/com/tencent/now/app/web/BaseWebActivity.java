/*
 * Hosts a web page inside an OfflineWebView and links it to native features through named JS
 * handler modules. onCreate builds the title bar, the container, the message handler and the
 * progress controller. The web view itself is created in initWebView, either at once when X5 is
 * enabled or later when an OfflineWebView.Reserved event arrives, so webView stays null until
 * then. The page registers callback function names by event name through the "event" module into
 * jsCallbacks. Native events such as network changes, visibility, subscriptions, video uploads,
 * title taps, the back key and activity results look up those names and call back into the page.
 * onDestroy undoes every registration, and releaseMemory destroys the web view.
 */
package com.tencent.now.app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.biz.common.config.BizConfig;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.common.CommonConfig;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.NetworkStatusHelper;
import com.tencent.hy.module.room.SubscribeResult;
import com.tencent.misc.utils.CompatUtils;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.balance.BalanceHelper;
import com.tencent.now.app.common.widget.TitleBar;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.freeflow.FreeFlowUtils;
import com.tencent.now.app.mainpage.giftpackage.widget.GiftRankDialog;
import com.tencent.now.app.medal.widget.WearMedalActivity;
import com.tencent.now.app.misc.toast.ToastHelper;
import com.tencent.now.app.web.jsbridge.ActivityJsApi;
import com.tencent.now.app.web.jsbridge.AppJsApi;
import com.tencent.now.app.web.jsbridge.DeviceJsApi;
import com.tencent.now.app.web.jsbridge.JsApi;
import com.tencent.now.app.web.jsbridge.JsCallback;
import com.tencent.now.app.web.jsbridge.JsModule;
import com.tencent.now.app.web.jsbridge.MedalJsApi;
import com.tencent.now.app.web.jsbridge.MoneyJavascriptInterface;
import com.tencent.now.app.web.jsbridge.UIJavascriptInterface;
import com.tencent.now.framework.eventcenter.EventListener;
import com.tencent.now.framework.eventcenter.MultiProcessEvent;
import com.tencent.room.R;
import com.tencent.room.event.RequestDispatcher;
import com.tencent.room.event.TextEvent;
import com.tencent.room.web.WebBridge;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses adjust behaviour through getLayoutId, createWebView, onWebViewInit,
 * onAddJavascriptInterface and onNetworkStateChanged. Handler.Callback handles the delayed
 * error-view and loading messages, OnClickListener handles taps on the error tips, and TaskOwner
 * lets onDestroy cancel this activity's delayed background tasks. IReceivedError receives load
 * failures from the web view.
 */
public abstract class BaseWebActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener,
        BackgroundTaskRunner.TaskOwner, IReceivedError {

    /**
     * Built from the runtime class, so log lines from a subclass carry the subclass name.
     */
    public final String TAG = this.getClass().getSimpleName();

    /**
     * Null until initWebView runs, and null again after releaseMemory, which is why nearly every
     * use checks it first.
     */
    protected OfflineWebView webView;
    protected PullRefreshWebView refreshWebView;
    protected String url;
    protected String coverUrl;
    protected Handler handler;
    protected View loadingView;
    protected View emptyView;
    protected TextView tipsView;
    /**
     * Read from the "safe_url" extra. The page at url is only loaded when this is true; otherwise
     * a fixed error view is shown.
     */
    protected boolean safeUrl;
    protected WebLoadProgressController loadingController;
    /**
     * Maps an event name the page registered to the JS function name to call. Keys read here are
     * visibilitychange, networkchange, titleBarClick, onSubscribeChange, titleEdit and the four
     * shortVideo* names. Registering the same name again replaces the earlier callback.
     */
    protected Map<String, String> jsCallbacks = new HashMap<>();
    protected AppJsApi appJsInterface;
    protected FrameLayout container;

    public static final int PAY_REQUEST_CODE = 100;
    /**
     * Request code passed to the native title editor by openNative and matched again in
     * onActivityResult.
     */
    public static final int CODE_MODIFY_GROUP_NAME = 0x037F;
    private TitleBar actionBar;
    private JsModule mediaJsInterface;
    /**
     * Stays false until the first onResume, so the first resume, when the page is only just shown,
     * sends no visibilitychange.
     */
    private boolean resumed = false;
    /**
     * Set by ui.setBackButton. While it is non-empty, the back key is handed to the page instead
     * of the activity.
     */
    private String backCallback;
    /**
     * When true, a finished page load does not hide the loading view, and the page must hide it
     * through ui.hideLoading or ui.stoploading.
     */
    protected boolean removeLoadingByWeb = false;
    /**
     * True means the top progress bar is used. showLoading2 then leaves the separate loading view
     * untouched.
     */
    private boolean progressVisible = true;
    /**
     * Guards loadingController.finish so it runs only once, whether it is reached from page
     * completion, a load error or ui.stoploading.
     */
    private boolean loadingFinished = false;
    /**
     * Looked up by name, so this activity also works when that class is absent. Every reflective
     * access below is skipped when this is null.
     */
    private Class<?> qqNotifyClass = null;
    /**
     * Only one permission request is tracked at a time. A second requestPermission before the
     * first answer replaces both the code and the callback.
     */
    private int pendingRequestCode;
    private PermissionCallback permissionCallback;
    public static int WEAR_MEDAL_REQUEST_CODE = 112;

    /**
     * Receives the outcome of requestPermission: onGranted, or onDenied when the first requested
     * permission is refused.
     */
    public interface PermissionCallback {
        void onDenied();

        void onGranted();
    }

    protected BaseWebActivity() {
        try {
            // A missing class is not an error here. The field stays null and the selection
            // hand-off in initWebView and finish is skipped.
            qqNotifyClass = Class.forName("com.tencent.now.app.start.QQNotifyUtil");
        } catch (ClassNotFoundException e) {
            qqNotifyClass = null;
        }
    }

    /**
     * Returns null when the layout has no action_bar view, and callers must check for that. The
     * extras choose one of three modes, checked in order: "right_close" puts a close icon on the
     * right and hides the left button, "hide_title_left" hides the left button without adding
     * anything, and otherwise the left button finishes the activity.
     */
    protected TitleBar createActionBar() {
        // check action_bar
        View actionBarView = findViewById(R.id.action_bar);
        if (actionBarView != null) {
            TitleBar actionBar = new TitleBar(this, actionBarView);
            Intent intent = getIntent();
            if (intent.getBooleanExtra("right_close", false)) {
                actionBar.hideLeftButton();
                actionBar.setRightImage(R.drawable.pm_close);
                actionBar.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else if (intent.getBooleanExtra("hide_title_left", false)) {
                actionBar.hideLeftButton();
            } else {
                actionBar.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            // Sets the divider to color_white when "hide_title_divider" is set.
            if (intent.getBooleanExtra("hide_title_divider", false)) {
                actionBar.setDividerColor(R.color.color_white);
            }
            actionBar.show();
            return actionBar;
        }
        return null;
    }

    /**
     * Overridable. The layout must contain R.id.container as a FrameLayout, and may contain
     * R.id.action_bar and R.id.loading.
     */
    protected int getLayoutId() {
        return R.layout.activity_pullfresh_webview;
    }

    /**
     * Called from initWebView, after container is set. It uses the activity as context when
     * AppConfig.isAppId1006() and the application context otherwise. Pull to refresh starts
     * disabled; the wrapper is also given to the "ui" module. The result is the inner refreshable
     * view cast to OfflineWebView.
     */
    protected OfflineWebView createWebView() {
        if (AppConfig.isAppId1006()) {
            refreshWebView = new PullRefreshWebView(this);
        } else {
            refreshWebView = new PullRefreshWebView(AppRuntime.getAppContext());
        }

        refreshWebView.setPullToRefreshEnabled(false);
        container.addView(refreshWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return (OfflineWebView) refreshWebView.getRefreshableView();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The global sandbox flag is only overwritten when the extra is present. Without it, the
        // previous value is kept.
        if (getIntent() != null && getIntent().hasExtra("DEV_PAY_SANDBOX")) {
            CommonConfig.devPaySandbox = getIntent().getBooleanExtra("DEV_PAY_SANDBOX", false);
        }

        PerformanceTimer.markStart("web_performance");

        // Must run before createActionBar and the findViewById calls below, which all search this
        // layout.
        setContentView(getLayoutId());

        getWindow().setBackgroundDrawable(null);

        actionBar = createActionBar();
        container = (FrameLayout) findViewById(R.id.container);

        handler = new Handler(this);

        // The container's top margin only decides the case. With an action bar and a margin above
        // 1 the padding is 0; otherwise it is 49dp. For example, no action bar gives 49dp
        // converted to pixels, whatever the margin.
        int progressBarPaddingTop = ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin;
        progressBarPaddingTop = (actionBar != null && progressBarPaddingTop > 1) ? 0
                : ScreenUtils.dpToPx(this, 49.0F);
        loadingView = findViewById(R.id.loading);

        // When the controller reports its progress finished, a clickable error view with empty
        // text is shown.
        loadingController = new WebLoadProgressController(BaseWebActivity.this, progressBarPaddingTop, new WebLoadProgressController.ProgressFinishListener() {
            @Override
            public void onProgressFinish() {
                showErrorView(true, true, "");
            }
        });

        // Without X5 the web view is not built yet. It is built by loadCompleteListener once the
        // Reserved event arrives, and until then every webView access is guarded by a null check.
        if (OfflineWebView.isX5Enabled()) {
            initWebView();
        } else {
            EventBus.getInstance().register(OfflineWebView.Reserved.class, loadCompleteListener);
        }

        PerformanceTimer.logElapsed("web_performance", "onCreate finish");

        registerVideoFeedsListener();

        Intent intent = getIntent();
        // Reads "my_uin" (default 0) and "account_st" for the balance query. The same
        // "query_balance" extra also adds the fansgroup module in onAddJavascriptInterface.
        if (intent != null && intent.getBooleanExtra("query_balance", false)) {
            long uid = intent.getLongExtra("my_uin", 0);
            byte[] accountST = intent.getByteArrayExtra("account_st");
            BalanceHelper.queryTBalance(uid, accountST);
        }
    }

    /**
     * Runs initWebView when OfflineWebView reports Reserved. It is unregistered in onDestroy.
     */
    NotificationListener<OfflineWebView.Reserved> loadCompleteListener = new NotificationListener<OfflineWebView.Reserved>() {

        @Override
        public void onEvent(OfflineWebView.Reserved reserved) {
            initWebView();
        }
    };

    /**
     * Registered in onCreate, before the web view exists, under the key "VideoFeedsManager", and
     * removed by that key in onDestroy. Type 0 calls shortVideoUploading with an empty object.
     * Type 1 calls shortVideoUploadProgress, e.g. progress 0.5 sends {"progress":0.5}. Type 2
     * calls shortVideoUploadSuccess with {"feedID":...}. Type 3 calls shortVideoUploadFailed. Any
     * other type, or a page that never registered the name, sends nothing.
     */
    private void registerVideoFeedsListener() {
        AppRuntime.getRuntime(MultiProcessEvent.class).register("VideoFeedsManager", new EventListener() {
            @Override
            public void onEvent(String eventType, Bundle args) {
                if (args != null && jsCallbacks != null) {
                    int type = args.getInt("type", -1);
                    float progress = args.getFloat("progress", 0);
                    String feedID = args.getString("feedID", "");

                    Logger2.error("multiview", "web type:" + type + " progress:" + progress);
                    String callback = null;
                    JSONObject json = new JSONObject();

                    if (type == 0) {
                        callback = jsCallbacks.get("shortVideoUploading");
                    } else if (type == 1) {
                        callback = jsCallbacks.get("shortVideoUploadProgress");
                        try {
                            json.put("progress", progress);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (type == 2) {
                        callback = jsCallbacks.get("shortVideoUploadSuccess");

                        try {
                            json.put("feedID", feedID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (type == 3) {
                        callback = jsCallbacks.get("shortVideoUploadFailed");
                    }

                    // Also skips the call while the web view is not built yet or has been
                    // released.
                    if (!TextUtils.isEmpty(callback) && webView != null) {
                        webView.callJs(callback, json);
                    }
                }
            }
        });
    }

    private void unregisterVideoFeedsListener() {
        AppRuntime.getRuntime(MultiProcessEvent.class).unregister("VideoFeedsManager");
    }

    /**
     * The order matters: the web view is created first, extras are read, the progress bar is added
     * on top, listeners and JS modules are installed, and only then is the page loaded.
     * onWebViewInit runs last, so subclasses see a fully wired view.
     */
    private void initWebView() {
        webView = createWebView();

        WebLoadProgressBar progressBar = loadingController.getProgressBar();
        // check if need custom progress color
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            url = extras.getString("url");
            safeUrl = extras.getBoolean("safe_url");
            coverUrl = extras.getString("cover_url");
            progressVisible = extras.getBoolean("progress_visible", true);
            // Only when the progress bar is shown, the "_pcr" query parameter of the url can set
            // its color. A value such as ff0000 is prefixed to become #ff0000. A value
            // Color.parseColor rejects is logged, and the default color stays.
            if (progressVisible && !TextUtils.isEmpty(url)) {
                Uri iurl = Uri.parse(url);

                String progressColor = iurl.getQueryParameter("_pcr");
                if (!TextUtils.isEmpty(progressColor) && !progressColor.startsWith("#")) {
                    progressColor = "#" + progressColor;
                    try {
                        progressBar.setProgressBarColor(Color.parseColor(progressColor));
                    } catch (IllegalArgumentException e) {
                        Logger2.printException(e);
                    }
                }
            }
        }
        RequestDispatcher.getInstance().dispatch(
                new TextEvent("webview_class_name",
                        this.getClass().getSimpleName() + "\r\n").setCode(512));
        // Added after the web view, so it comes later in the container's child order and is drawn
        // above the page.
        container.addView(progressBar);
        loadingController.setActive(progressVisible);
        // Routes load failures to onReceivedErr. It is cleared again in onDestroy.
        webView.setIReceivedErrorListener(this);

        boolean supportHardWareAcc = false;
        if (extras != null) {
            // Overwrites the process-wide 4G-hint flag from the extras (default false), which
            // show4GTips then reads.
            BizConfig.hasShow4GTips = extras.getBoolean("has_show_4g_tips");
            if (null != qqNotifyClass) {
                try {
                    // The field is static, so the object passed to set is ignored. A missing field
                    // is only logged.
                    Field selectedUinJsonArrField = qqNotifyClass.getDeclaredField("sSelectedUinJsonArray");
                    if (selectedUinJsonArrField != null) {
                        selectedUinJsonArrField.set(qqNotifyClass,
                                extras.getString("selected_uins_json_array"));
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            webView.setForbidGoBack(extras.getBoolean("forbidden_go_back", false));
            // Defaults to true when extras exist. With no extras at all, supportHardWareAcc keeps
            // its initial false and the web view gets a software layer.
            supportHardWareAcc = extras.getBoolean("is_hardware_acceleration", true);
            // Shows the separate loading view when "show_loading" is set. This only has an effect
            // when progressVisible is false.
            showLoading2(extras.getBoolean("show_loading", false));
            removeLoadingByWeb = extras.getBoolean("remove_loading_byweb", false);
        }

        if (!supportHardWareAcc) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Logger2.info(TAG, "close hardware Acceleration");
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            Logger2.info(TAG, "open hardware Acceleration");
        }

        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // On API 17 and later, media may start without a user gesture.
            if (Build.VERSION.SDK_INT >= 17) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
        }
        WebChromeClient wcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // 标题为网址时不作为页面标题
                if (!TextUtils.isEmpty(title) && !(title.startsWith("http://")
                        || title.startsWith("https://") || title.startsWith("portal.example"))) {
                    setTitle(title);
                }
            }
        };

        webView.setWebChromeClient(wcc);

        // JS modules are added before the page is loaded, so the page's first script can already
        // reach them.
        onAddJavascriptInterface();

        if (actionBar != null) {
            // A tap on the title calls the page's titleBarClick callback with no arguments, if one
            // was registered.
            actionBar.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String callback = jsCallbacks.get("titleBarClick");
                    if (!TextUtils.isEmpty(callback) && webView != null) {
                        webView.callJs(callback, null);
                    }
                }
            });
        }

        EventBus.getInstance().register(SubscribeResult.class, subscribeListener);
        // Captures the starting network type, so the first networkchange message can report a
        // meaningful oldType.
        currentNetworkType = DeviceJsApi.detectNetworkType();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // When the url is not marked safe, the page is never loaded. The error view shows
        // load_failed and is not clickable, so tapping cannot trigger a reload.
        if (safeUrl) {
            webView.loadPage(url);
        } else {
            showErrorView(true, false, getString(R.string.load_failed));
        }


        // Any "visibleChange" event from another process tells the page it is hidden (state 0).
        // The arguments are not read.
        AppRuntime.getRuntime(MultiProcessEvent.class).register("visibleChange", new EventListener() {
            @Override
            public void onEvent(String eventType, Bundle args) {
                dispatchVisibilityChange(0);
            }
        });

        AppRuntime.getRuntime(MultiProcessEvent.class).register("finish_web_record", new EventListener() {
            @Override
            public void onEvent(String eventType, Bundle args) {
                finish();
            }
        });

        // The first completion finishes the progress bar. Later completions only hide the loading
        // view, and only when the page has not taken over that job.
        webView.setOnLoadingPageCompleteListener(new OfflineWebView.OnLoadingPageCompleteListener() {

            @Override
            public void onLoadingComplete() {
                Logger2.info(TAG, "OnLoadingPageComplete loading finish");
                if (!loadingFinished) {
                    loadingController.finish(progressVisible);
                    loadingFinished = true;
                }
                if (!removeLoadingByWeb) {
                    showLoading2(false);
                }
            }

        });

        onWebViewInit();
    }

    /**
     * 在initWebView方法执行到最后时调用.
     * 可在子类中重写此方法在webview可用后添加相关操作
     */
    public void onWebViewInit() {
    }

    /**
     * 这里添加js API.可在子类中重写该方法添加定制的js API.
     */
    public void onAddJavascriptInterface() {
        // Each module is exposed to the page under the namespace given as the second argument.
        // Modules built by WebBridge.createWebView may be null, in which case they are skipped.
        // When "query_balance" is set, the fansgroup module is also added under the "ui" name.
        webView.addJsHandler(new UiJavascriptInterface(BaseWebActivity.this, refreshWebView, actionBar),
                "ui");

        webView.addJsHandler(eventJsInterface, "event");

        if (getIntent() != null && getIntent().getBooleanExtra("query_balance", false)) {
            JsModule fansGroupJsModule = WebBridge.createWebView(this, webView, "fansgroup");
            if (fansGroupJsModule != null) {
                webView.addJsHandler(fansGroupJsModule, "ui");
            }
        }

        appJsInterface = new AppJsApi(webView);
        webView.addJsHandler(appJsInterface, "app");

        mediaJsInterface = WebBridge.createWebView(this, webView, "media");
        if (mediaJsInterface != null) {
            webView.addJsHandler(mediaJsInterface, "media");
        }

        JsModule videoFeedsJsModule = WebBridge.createWebView(this, webView, "shortVideo");
        if (videoFeedsJsModule != null) {
            webView.addJsHandler(videoFeedsJsModule, "shortVideo");
        }

        webView.addJsHandler(new DeviceJsApi(webView), "device");

        webView.addJsHandler(new ActivityJsApi(this, webView), "data");

        JsModule qqJsInterface2 = WebBridge.createWebView(this, webView, "qq");
        if (qqJsInterface2 != null) {
            webView.addJsHandler(qqJsInterface2, "qq");
        }

        webView.addJsHandler(new MoneyJavascriptInterface(this, webView), "money");

        webView.addJsHandler(new MedalJsApi(this, webView), "medal");

        webView.addJsHandler(rankJsInterface, "newUserGifts");
    }

    /**
     * Exposed as "newUserGifts". openRankRule shows a GiftRankDialog with the page's title and
     * content; missing keys put null into the bundle. It uses the platform FragmentManager, not
     * the support one.
     */
    private JsModule rankJsInterface = new JsModule() {
        @Override
        public void onJsCreate() {

        }

        @Override
        public void onJsDestroy() {

        }

        @JsApi
        public void openRankRule(Map<String, String> params) {
            String title = params.get("title");
            String content = params.get("content");
            GiftRankDialog dialog = new GiftRankDialog();

            Bundle bundle = new Bundle();
            bundle.putString("sub_title", title);
            bundle.putString("content", content);
            dialog.setArguments(bundle);
            FragmentManager fragmentManage = getFragmentManager();
            dialog.show(fragmentManage, "RankDialog");
        }
    };

    /**
     * Acts only on result 0. It calls the onSubscribeChange callback by loading a javascript: URL,
     * e.g. cb('onSubscribeStateChange',{"data":{"uid":123,"bSubscribe":true}}), rather than
     * through callJs like the other callbacks.
     */
    protected NotificationListener<SubscribeResult> subscribeListener = new NotificationListener<SubscribeResult>() {
        @Override
        public void onEvent(SubscribeResult subscribeResult) {
            if (subscribeResult.result == 0) {
                String callback = jsCallbacks.get("onSubscribeChange");
                if (!TextUtils.isEmpty(callback)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("uid", subscribeResult.uin);
                        params.put("bSubscribe", subscribeResult.subscribed);
                        JSONObject params2 = new JSONObject();
                        params2.put("data", params);
                        webView.loadUrl("javascript:" + callback + "('onSubscribeStateChange',"
                                + params2.toString() + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Exposed as "event". addEventListener stores params name→callback in jsCallbacks, and that is
     * how every other page callback in this activity gets registered.
     */
    private JsModule eventJsInterface = new JsModule() {
        @Override
        public void onJsCreate() {

        }

        @Override
        public void onJsDestroy() {

        }

        @JsApi
        public void addEventListener(Map<String, String> params) {
            String type = params.get("name");
            String callback = params.get("callback");
            jsCallbacks.put(type, callback);
        }
    };

    /**
     * -1 means not yet known, 0 no connection, 1 mobile, 2 Wi-Fi. Starting at -1 means the first
     * broadcast always differs and is forwarded. Repeated broadcasts with the same state send
     * nothing to the page.
     */
    int networkState = -1;
    private String currentNetworkType;
    // 监听网络变化，回调中带上oldType和currentType字段
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String callback = jsCallbacks.get("networkchange");
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = conn.getActiveNetworkInfo();
                if (info == null) {
                    if (networkState != 0) {
                        networkState = 0;
                        // Losing the connection also shows a toast, but only on the change into
                        // state 0.
                        ToastHelper.show(getString(R.string.web_network_error), false);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("state", networkState);
                            json.put("oldType", currentNetworkType);
                            // oldType is written before currentNetworkType is refreshed, so it
                            // holds the type from the previous broadcast.
                            currentNetworkType = DeviceJsApi.detectNetworkType();
                            json.put("currentType", currentNetworkType);
                            webView.callJs(callback, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (networkState != 1) {

                            networkState = 1;
                            JSONObject json = new JSONObject();
                            try {
                                json.put("state", networkState);
                                JSONObject netInfo = new JSONObject();
                                json.put("oldType", currentNetworkType);
                                currentNetworkType = DeviceJsApi.detectNetworkType();
                                json.put("currentType", currentNetworkType);
                                webView.callJs(callback, json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Called on every mobile broadcast, even when the state did not change,
                        // unlike the page callback.
                        onNetworkStateChanged(false);
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (networkState != 2) {
                            networkState = 2;
                            JSONObject json = new JSONObject();
                            try {
                                json.put("state", networkState);
                                JSONObject netInfo = new JSONObject();
                                json.put("oldType", currentNetworkType);
                                currentNetworkType = DeviceJsApi.detectNetworkType();
                                json.put("currentType", currentNetworkType);
                                webView.callJs(callback, json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onNetworkStateChanged(true);
                    }
                }
            }

        }
    };

    /**
     * Detaches the web view and clears its error listener before releaseMemory destroys it. The
     * receiver is only registered in initWebView, which may never run, so an
     * IllegalArgumentException from unregisterReceiver is expected and ignored. cancelAll drops
     * pending tasks such as the delayed stoploading finish. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setIReceivedErrorListener(null);
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getInstance().unregister(OfflineWebView.Reserved.class, loadCompleteListener);
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
        }
        AppRuntime.getRuntime(MultiProcessEvent.class).unregister("visibleChange");
        AppRuntime.getRuntime(MultiProcessEvent.class).unregister("finish_web_record");
        EventBus.getInstance().unregister(SubscribeResult.class, subscribeListener);
        refreshWebView = null;
        if (loadingController != null) {
            loadingController.cancelTimers();
        }
        unregisterVideoFeedsListener();
        releaseMemory();
        BackgroundTaskRunner.cancelAll(this);
        super.onDestroy();
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void initWebAccount(Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with the state 0 sent from onStop. Only resumes after the first one send state 1.
        if (resumed) {
            dispatchVisibilityChange(1);
        }
        resumed = true;

        PerformanceTimer.logElapsed("web_performance", "onResume finish");
    }

    /**
     * When the page has history, it navigates back and posts MSG_SHOW_ERROR after 500ms. That
     * message hides any error view left from the page being left. Otherwise the default back
     * action runs, and if it throws, the activity simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_ERROR, 500);
                webView.goBack();
            } else {
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * With a page back callback set, the back key calls it and returns true, consuming the key so
     * onBackPressed is not reached. If the callback is set but the web view is gone, the key is
     * still consumed and nothing happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(backCallback)) {
                result = super.onKeyDown(keyCode, event);
            } else if (webView != null) {
                result = true;
                webView.callJs(backCallback, null);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the pause in onStop, so the page's timers and media run only while the
        // activity is started.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onPause();
        }

        // Sent on every stop, so a page may get state 0 twice, once from finish and once from the
        // stop that follows.
        dispatchVisibilityChange(0);

    }

    /**
     * Sends {"state":visibility} to the page's visibilitychange callback: 1 from later resumes, 0
     * from onStop, finish and the "visibleChange" event. Nothing is sent when no callback is
     * registered or the web view is gone.
     */
    private void dispatchVisibilityChange(int visibility) {
        if (jsCallbacks != null) {
            String callback = jsCallbacks.get("visibilitychange");
            if (!TextUtils.isEmpty(callback)) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("state", visibility);
                    if (webView != null) {
                        webView.callJs(callback, ret);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Public and may run before onDestroy. Afterwards webView is null and the guarded paths become
     * no-ops. The bridge is cleared and a blank page loaded before destroy, so no script or
     * callback runs on a view being torn down. All container children, including the progress bar
     * and the error view, are removed.
     */
    public void releaseMemory() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setJsBridgeListener(null);
            webView.clearJsController();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        View vContainer = findViewById(R.id.container);
        if (vContainer instanceof ViewGroup) {
            ((ViewGroup) vContainer).removeAllViews();
        }

        // 通过反射通知输入法窗口已移除
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // Failures of this reflective call are only logged; the CompatUtils cleanup after it
            // runs either way.
            Method m = InputMethodManager.class.getMethod("windowDismissed", new Class[]{IBinder.class});
            if (m != null) {
                m.setAccessible(true);
                m.invoke(imm, getWindow().getDecorView().getWindowToken());
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        CompatUtils.fixInputMethodLeak(this);
        // The audio manager cleanup is skipped when BasicUtils.isNowRoomEnabled() is true.
        if (!BasicUtils.isNowRoomEnabled()) {
            CompatUtils.fixAudioManagerLeak(this);
        }
    }

    /**
     * Mirrors the title into the action bar when there is one. showErrorView calls this with "" to
     * clear it.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Hides the keyboard, tells the page it is hidden, then hands back a selection stored in the
     * static fields of qqNotifyClass. Only when sSelectedUin and sSelectedWordingText are both
     * non-empty is RESULT_OK set, with the four selection extras. Any reflection failure is
     * swallowed, so super.finish always runs.
     */
    @Override
    public void finish() {
        View currentFocus = getCurrentFocus();

        if (currentFocus != null) {
            ToastHelper.hideInputMethod(this, currentFocus.getWindowToken());
        }

        dispatchVisibilityChange(0);

        try {
            if (qqNotifyClass != null) {
                Field selectUinField = qqNotifyClass.getField("sSelectedUin");
                Field selectWordingField = qqNotifyClass.getField("sSelectedWordingText");
                if (!TextUtils.isEmpty((String)selectUinField.get(qqNotifyClass)) && !TextUtils.isEmpty((String)selectWordingField.get(qqNotifyClass))) {
                    Intent data = new Intent();
                    Field selectCountField = qqNotifyClass.getField("sSelectedCount");
                    Field selectUinJsonArrField = qqNotifyClass.getField("sSelectedUinJsonArray");

                    data.putExtra("selected_uins", (String)selectUinField.get(qqNotifyClass));
                    data.putExtra("selected_wording", (String)selectWordingField.get(qqNotifyClass));
                    data.putExtra("selected_count", ((Integer) selectCountField.get(qqNotifyClass)).intValue());
                    data.putExtra("selected_uins_json_array", (String)selectUinJsonArrField.get(qqNotifyClass));
                    setResult(RESULT_OK, data);
                }
            }
        } catch (Exception e) {
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a web view no result can reach the page, so every case is dropped.
        if (webView == null) {
            return;
        }

        // Request code 1 is passed as a Bundle with requestCode and resultCode to a
        // finishOpenCamera(Bundle) method on the media module, found by reflection.
        // getDeclaredMethod only sees methods declared on that exact class, and failures are only
        // logged.
        if (requestCode == 1) {
            Bundle result = new Bundle();
            result.putInt("requestCode", requestCode);
            result.putInt("resultCode", resultCode);
            if (mediaJsInterface != null) {
                Class<?> clazz = mediaJsInterface.getClass();
                try {
                    Method method = clazz.getDeclaredMethod("finishOpenCamera", result.getClass());
                    method.invoke(mediaJsInterface, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }  else if (requestCode == WEAR_MEDAL_REQUEST_CODE) {
            // On WearMedalActivity.SELECT, calls the fixed JS function medalCallback with error
            // code 0 and medal_id, medal_type and medal_index, each defaulting to 0.
            if (resultCode == WearMedalActivity.SELECT) {
                JsCallback callback = new JsCallback(webView);
                callback.setErrorCode(0);
                callback.put("medal_id",
                        data.getIntExtra(WearMedalActivity.MEDAL_ID,0));
                callback.put("medal_type",
                        data.getIntExtra(WearMedalActivity.MEDAL_TYPE,0));
                callback.put("medal_index",
                        data.getIntExtra(WearMedalActivity.MEDAL_INDEX,0));
                callback.setCallback("medalCallback");
                callback.execute();
            }
        } else if (requestCode == CODE_MODIFY_GROUP_NAME && resultCode == RESULT_OK) {
            // Returns the edited name to the titleEdit callback that openNative stored, e.g.
            // {"name":"New name"} with error code 0.
            String newName = data.getStringExtra("newName");
            Logger2.error(TAG, "new name=" + newName);
            String jsCallback = jsCallbacks.get("titleEdit");
            if (!TextUtils.isEmpty(jsCallback) && webView != null) {
                JsCallback callback = new JsCallback(webView);
                callback.setErrorCode(0);
                callback.setCallback(jsCallback).put("name", newName).execute();
            }
        }

    }

    /**
     * The error text combines description and code, e.g. "timeout" and -8 give "timeout code:-8".
     * It is not shown directly: the error view shows a generic retry message, and a long press on
     * it shows this text in a toast. A tap still reloads through onClick.
     */
    @Override
    public void onReceivedErr(int errCode, String description, String failingUrl) {
        final String errorText = description + " code:" + errCode;
        Logger2.info(TAG, "onReceivedErr " + errorText);

        showLoading2(false);
        if (!loadingFinished) {
            loadingController.finish(progressVisible);
            loadingFinished = true;
        }

        showErrorView(true, true, getString(R.string.network_failed_try_again));

        if (tipsView != null) {
            tipsView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastHelper.show(errorText, false, 1);
                    return false;
                }
            });
        }
    }

    /**
     * Removes any pending MSG_SHOW_ERROR first, so an earlier delayed hide cannot hide the error
     * shown now. The empty view is inflated once, added over the container and reused after that.
     * When clickable, a tap on the tips reaches onClick and reloads; when enabled is false, the
     * view is only hidden.
     */
    private void showErrorView(boolean enabled, boolean clickable, String text) {
        Logger2.error(TAG, "showErrorView");
        handler.removeMessages(MSG_SHOW_ERROR);

        if (enabled) {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_list, null);
                emptyView.setBackgroundColor(0xFFF2F2F2);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                emptyView.setLayoutParams(param);

                container.addView(emptyView);
            }

            tipsView = (TextView) emptyView.findViewById(R.id.tips);
            tipsView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.prompt_error, 0, 0);
            tipsView.setText(text);
            if (clickable) {
                tipsView.setOnClickListener(this);
            } else {
                tipsView.setOnClickListener(null);
            }
            emptyView.setVisibility(View.VISIBLE);
            setTitle("");
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hook called by networkReceiver: true for Wi-Fi, false for mobile, and only while the page
     * has a networkchange callback.
     */
    protected void onNetworkStateChanged(boolean wif) {
    }

    /**
     * Despite its name, MSG_SHOW_ERROR hides the error view when handled.
     */
    private static final int MSG_SHOW_ERROR = 101;
    private static final int MSG_HIDE_LOADING = 102;

    /**
     * Returning false for unknown codes leaves those messages to the Handler's own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                showErrorView(false, true, "");
                break;

            case MSG_HIDE_LOADING:
                showLoading2(false);
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tips) {
            if (webView != null) {
                webView.reload();
            }
            handler.sendEmptyMessageDelayed(MSG_SHOW_ERROR, 1000);
        }
    }

    /**
     * Acts only when the progress bar is not used. It also cancels any pending MSG_HIDE_LOADING,
     * so an explicit show is not undone by a queued hide.
     */
    protected void showLoading2(boolean loading) {
        if (!progressVisible) {
            handler.removeMessages(MSG_HIDE_LOADING);
            if (loadingView != null) {
                loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Below API 23, or when the permission is already held, onGranted runs at once and
     * synchronously. Otherwise the callback and code are saved, and onRequestPermissionsResult
     * answers later.
     */
    public void requestPermission(String permission,int requestCode, PermissionCallback callback){
        if (Build.VERSION.SDK_INT < 23) {
            callback.onGranted();
        } else {
            if (checkPermission(permission)) {
                callback.onGranted();
            } else {
                permissionCallback = callback;
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                pendingRequestCode = requestCode;
            }
        }
    }

    /**
     * Only a result whose code matches the saved one is handled, and only its first entry is
     * checked. An empty result array, as given when the request is interrupted, calls neither
     * method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && this.pendingRequestCode == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                permissionCallback.onDenied();
            } else {
                permissionCallback.onGranted();
            }
        }
    }


    /**
     * Only reached on API 23 and later through requestPermission, where checkSelfPermission
     * exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        return checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shown at most once while the shared flag stays false, and only when the network is reachable
     * and not Wi-Fi. The toast is skipped when free flow is on, but the flag is still set and
     * "dont_show_wifi_hint" is still posted to other processes.
     */
    protected void show4GTips() {
        if (!BizConfig.hasShow4GTips
                && NetworkStatusHelper.getNetworkStatus() != NetworkStatus.NotReachable
                && NetworkStatusHelper.getNetworkStatus() != NetworkStatus.ReachableViaWiFi) {
            if (!FreeFlowUtils.getFreeFlow()) {
                ToastHelper.show(getString(R.string.watch_record_not_wifi_hint), true);
            }

            AppRuntime.getRuntime(MultiProcessEvent.class).post("dont_show_wifi_hint", null);
            BizConfig.hasShow4GTips = true;
        }
    }

    /**
     * A non-static inner class, so its JS methods, exposed under "ui", read and change this
     * activity's fields directly.
     */
    class UiJavascriptInterface extends UIJavascriptInterface {

        public UiJavascriptInterface(Activity context, PullRefreshWebView refreshWebView, TitleBar actionBar) {
            super(context, refreshWebView, actionBar);
        }

        @Override
        public void onJsCreate() {
        }

        @Override
        public void onJsDestroy() {
        }

        @JsApi
        public void setBackButton(Map<String, String> params) {
            // An empty or missing callback restores the default back-key handling in onKeyDown.
            backCallback = params.get("callback");
        }

        @JsApi
        public void showLoadFailView(Map<String, String> map) {
            Logger2.error("UIJavascriptInterface", "showLoadFailView");
            showErrorView(true, true, getString(R.string.network_failed_try_again));
        }

        @JsApi
        public void refreshTitle(Map<String, String> map) {
            // Takes the title from the web view directly, without the address filter that
            // onReceivedTitle applies.
            BaseWebActivity.this.setTitle(webView.getTitle());
        }

        @JsApi
        public void showLoading(Map<String, String> map) {
            showLoading2(true);
        }

        @JsApi
        public void hideLoading(Map<String, String> map) {
            showLoading2(false);
        }

        /**
         * Hides the loading view now, and finishes the progress bar 500ms later as a task owned by
         * this activity. That task is cancelled in onDestroy, and loadingFinished stops a second
         * finish.
         */
        @JsApi
        public void stoploading(Map<String, String> map) {
            showLoading2(false);
            Logger2.info("UIJavascriptInterface", "stopLoading");
            BackgroundTaskRunner.postDelayed(BaseWebActivity.this, new Runnable() {
                @Override
                public void run() {
                    if (!loadingFinished) {
                        loadingController.finish(progressVisible);
                        loadingFinished = true;
                    }
                }
            }, 500);
        }

        @Override
        @JsApi
        public void show4GHint(Map<String, String> params) {
            show4GTips();
        }

        /**
         * Only the "titleEdit" view is handled. Its callback is stored, the params are extended
         * with request_code as a string, and they are dispatched with code 516. The result returns
         * through onActivityResult under CODE_MODIFY_GROUP_NAME.
         */
        @JsApi
        public void openNative(Map<String, String> params) {
            String type = params.get("view");
            Logger2.info("UIJavascriptInterface", "openNative: " + type);
            if ("titleEdit".equals(type)) {
                jsCallbacks.put("titleEdit", params.get("callback"));

                params.put("request_code", String.valueOf(CODE_MODIFY_GROUP_NAME));

                WebBridge.dispatchJsCall(516, activity, params);
            }
        }
    }
}
