package com.tencent.now.app.common.widget.offlineweb;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.tencent.biz.common.config.BizConfig;
import com.tencent.biz.offline.OfflineWebManager;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.AppConfig;
import com.tencent.hy.common.CommonConfig;
import com.tencent.hy.common.storage.StorageUtil;
import com.tencent.hy.common.utils.AppDirectoryContext;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.DirType;
import com.tencent.lcs.ipc.LcsWaitCallback;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.freeflow.FreeFlowUtils;
import com.tencent.now.app.web.IReceivedError;
import com.tencent.now.app.web.PerformanceTimer;
import com.tencent.now.app.web.cookie.CookieHelper;
import com.tencent.now.app.web.jsbridge.AccountJsApi;
import com.tencent.now.app.web.jsbridge.JsModule;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.room.event.RequestDispatcher;
import com.tencent.room.event.TextEvent;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineWebView extends WebView {
    private static final String TAG = OfflineWebView.class.getSimpleName();
    private IReceivedError errorListener;

    private OnLoadingPageStartListener loadStartListener;
    private OnLoadingPageCompleteListener loadCompleteListener;
    private OnScrollChangedListener scrollListener;
    /**
     * Receives every allowed jsbridge call from WebClient.shouldOverrideUrlLoading. Modules are
     * added through addJsHandler and all removed by destroy.
     */
    private OfflineWebJsBridge jsController;
    private IJsBridgeListener jsBridgeListener;
    /**
     * Main domains of the current page that may call the bridge, filled in init. isUrlAllowed lets
     * every page through only when this list is empty, which never holds once init has run.
     */
    private List<String> trustedHosts = new ArrayList<>();
    /**
     * Set once by destroy and never cleared. The load overrides and queued callJs runnables read
     * it, so work arriving after teardown is dropped.
     */
    private boolean destroyed = false;
    private boolean forbidGoBack = false;
    /**
     * Created at the end of init and dereferenced without a null check in destroy and
     * shouldOverrideUrlLoading, so those rely on the constructor having run init.
     */
    private OfflineWebManager resourceCache;
    /**
     * The simple class name plus the hex identity hash, e.g. "OfflineWebView@1f2e3d". It tells
     * instances apart in the draw reports.
     */
    private final String instanceId = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    /**
     * Static, so it is shared by every instance. Nothing in this class ever sets it false: it
     * starts true and is set true again in initEnvironment and in the core-init callback.
     */
    private static boolean x5Enabled = true;

    /**
     * 初始化
     */
    public static void initEnvironment(Context context) {
        // X5 init runs asynchronously through the callback. A VerifyError from the SDK is
        // swallowed so that startup continues without it.
        x5Enabled = true;
        try {
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    x5Enabled = true;
                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                }
            });
        } catch (VerifyError e) {

        }
        // This branch and the unconditional call after it both force the system WebView, so after
        // this method the system WebView is forced whatever isNowRoomEnabled returns.
        if (BasicUtils.isNowRoomEnabled()) {
            QbSdk.forceSysWebView();
        }
        // disable x5.
        QbSdk.forceSysWebView();
        Logger2.info(TAG, "disable x5 with low api level");
    }

    public static boolean isX5Enabled() {
        return x5Enabled;
    }

    /**
     * The listener is called after the superclass has handled the scroll, with the new and old
     * offsets.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    /**
     * Receives each onReceivedError from WebClient after the superclass has handled it.
     */
    public void setIReceivedErrorListener(IReceivedError listener) {
        errorListener = listener;
    }

    /**
     * Called on every onPageStarted. destroy clears it.
     */
    public void setmOnLoadingPageStartListener(OnLoadingPageStartListener listener) {
        loadStartListener = listener;
    }

    public void setOnLoadingPageCompleteListener(OnLoadingPageCompleteListener listener) {
        loadCompleteListener = listener;
    }

    /**
     * Null or empty URLs are ignored. Two text events with code 512 are posted first: the URL with
     * a timestamp, and the kernel version. The page then loads at once if the session is ready, or
     * later from the wait callback.
     */
    public void loadPage(final String url) {
        if (!TextUtils.isEmpty(url)) {
            Date date = new Date();
            // The pattern separates the time parts with underscores, giving
            // year-month-day_hour_minute_second.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
            String dateTimeString = formatter.format(date);
            // The event key is "url_" plus the current milliseconds, so two loads within the same
            // millisecond share a key.
            RequestDispatcher.getInstance().post(new TextEvent("url_" + System.currentTimeMillis(),
                url + " " + dateTimeString + "\r\n").setCode(512));
            RequestDispatcher.getInstance().post(new TextEvent("kernel",
                getTbsCoreVersion(AppRuntime.getAppContext()) + "\r\n").setCode(512));
            if (AppRuntime.getInstance().getSessionManager().isLcsReady()) {
                Logger2.error(TAG, "account ready, load url");
                loadUrlWithCache(url);
            } else {
                // The callback may fire long after this call. loadUrlWithCache is then reached
                // only through onReady.
                AppRuntime.getInstance().getSessionManager().waitLcs(new LcsWaitCallback() {
                    @Override
                    public void onReady() {
                        Logger2.error(TAG, "wait account OK! load url");
                        loadUrlWithCache(url);
                    }

                    @Override
                    public void onTimeout() {
                        // On timeout the URL is only logged about, never loaded, and there is no
                        // retry.
                        Logger2.error(TAG, "wait account Timeout!");
                    }
                });
            }

        }
    }

    /**
     * Cookies are synced before either branch, so the cache path and the plain path both see them.
     * The cache is used only when offline mode is not globally disabled, the cache exists and
     * resolveBid accepts the URL. Every other case goes through loadUrl, including its free-flow
     * rewrite.
     */
    void loadUrlWithCache(String url) {
        CookieHelper.syncCookies(url);
        if (!CommonConfig.offlineDisabled &&
            resourceCache != null && resourceCache.resolveBid(url)) {
            resourceCache.webviewLoadUrl(url);
        } else {
            loadUrl(url);
        }
    }

    public OfflineWebView(Context context) {
        this(context, null);
    }

    /**
     * init runs after super so that getSettings and getView are usable inside it.
     */
    public OfflineWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Each load override returns early after destroy, so late callers are ignored with only a
        // log line.
        if (destroyed) {
            Logger2.info(TAG, "ignore load url after destroy");
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);

    }

    @Override
    public void loadUrl(String url) {
        if (destroyed) {
            Logger2.info(TAG, "ignore load url after destroy");
            return;
        }
        // The free-flow rewrite happens only in this one-argument overload. The header overload,
        // loadData, loadDataWithBaseURL and postUrl pass their input through unchanged.
        if (BizConfig.isFreeFlowDisabled() == false) {
            url = FreeFlowUtils.toFreeFlowUrl(url);
            Logger2.error("FreeFlow", "webview load url:" + url);
        }
        super.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                    String encoding, String historyUrl) {
        if (destroyed) {
            Logger2.info(TAG, "ignore load url after destroy");
            return;
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (destroyed) {
            Logger2.info(TAG, "ignore load url after destroy");
            return;
        }
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (destroyed) {
            Logger2.info(TAG, "ignore load url after destroy");
            return;
        }
        super.postUrl(url, postData);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The draw is bracketed by begin and end reports for this instanceId, so a "begin" with no
        // matching "end" in the reports marks a draw that did not return.
        reportDraw(false);
        super.onDraw(canvas);
        reportDraw(true);
    }

    /**
     * Posts a text event with code 512 under the fixed key "webviewDraw" and writes the same line
     * to the log. The current URL may be null before any page has loaded.
     */
    private void reportDraw(boolean isEnd) {
        String url = getUrl();
        String status = isEnd ? "end" : "begin";
        RequestDispatcher.getInstance().post(new TextEvent("webviewDraw", "webview : " + instanceId
            + " url : " + url + " status : " + status).setCode(512));
        Logger2.info(TAG, "CrashReport putUserData webviewDraw webview : " + instanceId + " url " + url
            + " status " + status);
    }


    @SuppressWarnings("deprecation")
    private void init() {
        // Remote content debugging is turned on only for apps built with the debuggable flag, and
        // only on KitKat or later where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // The bridge must exist before addJsHandler below, which dereferences it.
        jsController = new OfflineWebJsBridge();
        // isUrlAllowed compares these entries against the main domain of the current page. The
        // second host is limited there to three ui commands.
        trustedHosts.add("portal.example");
        trustedHosts.add("partner.example");
        // the app's own pages (verify, topic, campaign) are served from the live host
        trustedHosts.add("live.example");
        addJsHandler(new AccountJsApi(this), "account");
        configSettings();
        setWebViewClient(new WebClient());
        removeUnsafeJsInterfaces();
        disableAccessibilityState(getContext());
        // The cache is given this view, which it presumably uses for its own loads through
        // webviewLoadUrl.
        resourceCache = new OfflineWebManager(AppRuntime.getAppContext(), this);
        PerformanceTimer.logElapsed("web_performance", "webview init all");

    }


    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void configSettings() {
        // When the engine returns no settings object, the whole configuration below is skipped.
        WebSettings settings = getSettings();

        if (settings != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                settings.setPluginState(WebSettings.PluginState.ON);
            }
            getView().setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            getView().setVerticalScrollBarEnabled(false);
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setBuiltInZoomControls(true);

            settings.setJavaScriptEnabled(true);
            settings.setSavePassword(false);
            settings.setAllowContentAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            //enable dom storage
            settings.setDomStorageEnabled(true);
            // 8 * 1024 * 1024 = 8 MiB for the application cache, stored in the app's cache
            // directory set just below.
            settings.setAppCacheMaxSize(8 * 1024 * 1024);

            settings.setAllowFileAccess(true);
            settings.setDisplayZoomControls(false);
            settings.setAppCachePath(AppDirectoryContext.getDirPath2(DirType.cache));
            settings.setAppCacheEnabled(true);

            // A stored developer switch makes every load bypass the HTTP cache; otherwise the
            // default cache policy applies.
            if (StorageUtil.getBoolean("DEV_WEB_NO_CACHE", false)) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }

            // The user agent gets " <product>/<version>_<OS release>" appended. For example, a
            // version name of 3.1_77 is cut at the underscore to 3.1, giving "... Now/3.1_10" on
            // OS release 10. A null version name is appended as the text "null".
            String ua = getSettings().getUserAgentString();
            String appVersion = BasicUtils.getAppVersionName();

            if (!TextUtils.isEmpty(appVersion)) {
                final int index = appVersion.indexOf("_");
                if (index != -1) {
                    appVersion = appVersion.substring(0, index);
                }
            }

            // The product token is "NowSDK" when login is enabled and "Now" otherwise.
            final String product = AppConfig.isLoginEnabled() ? "NowSDK" : "Now";
            settings.setUserAgentString(
                ua + " "
                    + product
                    + "/"
                    + appVersion
                    + "_"
                    + Build.VERSION.RELEASE);
            Logger2.info(TAG, " the UA is:" + settings.getUserAgentString());
            // compatibility mode for mixed content
            settings.setMixedContentMode(2);
        }

    }

    /**
     * While this is true, canGoBack reports false whatever the back history holds.
     */
    public void setForbidGoBack(boolean forbidGoBack) {
        this.forbidGoBack = forbidGoBack;
    }

    @Override
    public boolean canGoBack() {
        if (forbidGoBack) {
            return false;
        }
        return super.canGoBack();
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // The requested layer type is applied only when there is no X5 extension, that is, on the
        // system WebView. Both branches show a toast naming the engine in use.
        if (getX5WebViewExtension() == null) {
            super.setLayerType(layerType, paint);
            Logger2.info(TAG, " use system webview");
            Toast.makeText(AppRuntime.getAppContext(), "使用系统Webview", Toast.LENGTH_SHORT)
                .show();
        } else {
            Toast.makeText(AppRuntime.getAppContext(), "使用X5内核", Toast.LENGTH_SHORT)
                .show();
            Logger2.info(TAG, " use x5webview");
        }
    }

    @Override
    public void destroy() {
        // The flag is set first, so any load triggered during teardown is rejected. The view is
        // then detached from its parent, the listeners and bridge modules are cleared, and the
        // cache is released before the engine itself.
        destroyed = true;
        removeAllViews();
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        scrollListener = null;
        loadStartListener = null;
        loadCompleteListener = null;
        clearJsController();
        resourceCache.destroy();
        // Exceptions from the engine's own destroy are swallowed so that teardown always returns
        // normally.
        try {
            super.destroy();
        } catch (Exception ex) {
            // ignore
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }

    }

    /**
     * This listener is notified after the bridge dispatch, and only for calls that passed
     * isUrlAllowed.
     */
    public void setJsBridgeListener(IJsBridgeListener jsBridgeListener) {
        this.jsBridgeListener = jsBridgeListener;
    }

    public void addJsHandler(JsModule jsModule, String namespace) {
        jsController.register(jsModule, namespace);
    }

    public void clearJsController() {
        jsController.unregisterAll();
    }

    @Deprecated
    @Override
    public void addJavascriptInterface(Object object, String name) {
    }

    private boolean isUrlAllowed(String url) {
        boolean result;
        if (trustedHosts.size() == 0) { // 默认不限制
            result = true;
        } else {
            try {
                for (String trustedHost : trustedHosts) {
                    if (BasicUtils.getMainDomain(getUrl()).equals(trustedHost)) {
                        // the partner host may only call a few ui commands
                        if ("partner.example".equals(trustedHost)) {
                            Uri uriObj = Uri.parse(url);
                            if (uriObj != null) {
                                String authority = uriObj.getAuthority();
                                // substring(1) drops the leading slash of the path. A null path
                                // throws here, and the catch below turns that into false.
                                String cmd = uriObj.getPath().substring(1,
                                    uriObj.getPath().length());
                                // && binds tighter than ||, so each clause pairs the "ui"
                                // authority with one command: payByToken, openSharePage or
                                // openUrl.
                                if ("ui".equals(authority) && "payByToken".equals(cmd)
                                    || "ui".equals(authority) && "openSharePage".equals(cmd)
                                    || "ui".equals(authority) && "openUrl".equals(cmd)) {
                                    return true;
                                }
                                return false;
                            }
                            return false;
                        }
                        return true;
                    }
                }
            } catch (Exception ex) {
                Logger2.error(TAG, "illegal url, url=" + getUrl());
                return false;
            }
            // No trusted host matched the current page's main domain.
            Logger2.error(TAG, "illegal url, url=" + getUrl());
            result = false;
        }
        return result;
    }

    @Deprecated
    public void callJs(final String callbackName, final JSONObject res) {
        // Plain callbacks always report code 0.
        callJsWithCode(callbackName, res, 0);
    }

    @Deprecated
    public void callJsWithCode(final String callbackName, final JSONObject res,
                               final int code) {
        // The load runs from a background runner task. destroyed is read when the task runs rather
        // than when it is posted, so calls queued before destroy are still dropped.
        BackgroundTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    loadUrl(buildJsCall(callbackName, res, code));
                }
            }
        });
    }

    /**
     * Builds javascript:callback('<json>'), where the JSON holds "code" and "result" (res, or an
     * empty string when res is null). Backslashes are doubled before quotes are escaped; in the
     * other order, the backslash added before each quote would itself be doubled. For example,
     * it's becomes it\'s inside the single quotes.
     */
    private String buildJsCall(String callbackName, JSONObject res, int code) {
        JSONObject data = new JSONObject();
        String url;
        try {
            data.put("code", code);
            if (res != null) {
                data.put("result", res);
                url = "javascript:" + callbackName + "('" + data.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            } else {
                data.put("result", "");
                url = "javascript:" + callbackName + "('" + data.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still sent, so the page receives
            // whatever keys were put before the failure.
            e.printStackTrace();
            url = "javascript:" + callbackName + "('" + data.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
        }
        return url;
    }

    /**
     * remove unsafe js interfaces added by system.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeUnsafeJsInterfaces() {
        // These names are removed only on Honeycomb and later, where removeJavascriptInterface
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_"); // CHECKSTYLE IGNORE
            removeJavascriptInterface("accessibility"); // CHECKSTYLE IGNORE
            removeJavascriptInterface("accessibilityTraversal"); // CHECKSTYLE IGNORE
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only null and about: URLs return false and are left to the engine. Every other
            // branch returns true and consumes the navigation.
            Logger2.info(TAG, "shouldOverrideUrlLoading url=%s", url);
            if (url == null || url.startsWith("about:")) {
                return false;
            }
            PerformanceTimer.logElapsed("web_performance","load web url");
            // The namespace comes from the authority, the action from the path without its slash,
            // and the params from the query. For a repeated key, getQueryParameter keeps the first
            // value.
            if (url.startsWith("jsbridge://")) {
                Logger2.error(TAG, "shouldOverrideUrlLoading, url = " + url);
                Uri uriObj = Uri.parse(url);
                if (uriObj != null) {
                    if (isUrlAllowed(url)) {
                        Map<String, String> params = new HashMap<String, String>();
                        for (String key : uriObj.getQueryParameterNames()) {
                            params.put(key, uriObj.getQueryParameter(key));
                        }
                        String ns = uriObj.getAuthority();
                        String action = uriObj.getPath().substring(1, uriObj.getPath().length());
                        Logger2.debug(TAG, "shouldOverrideUrlLoading: " +
                            "call mProvider.jsRequestController");
                        jsController.dispatch(ns, action, params);

                        if (jsBridgeListener != null) {
                            jsBridgeListener.onBridgeCall(ns, action, params);
                        }
                    } else {
                        Logger2.error(TAG, "current url can't invoke native method");
                    }
                }
                // true is returned even when the call is rejected, so a jsbridge URL never reaches
                // the engine as a navigation.
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://")) {
                // The link is reloaded through the cache or through this view's loadUrl instead of
                // the engine's own navigation, so link clicks also get the cache and the free-flow
                // rewrite.
                if (!CommonConfig.offlineDisabled &&
                    resourceCache.resolveBid(url)) {
                    resourceCache.webviewLoadUrl(url);
                } else {
                    loadUrl(url);
                }
                return true;
            } else if ((url.startsWith("huayang://")
                || url.startsWith("tnow://")
                || url.startsWith("roomnow://")) && !BasicUtils.isNowRoomEnabled()) { // 直播或者视频
                // App-scheme links go to the event bus only while the room feature is disabled.
                // Otherwise they fall through to the host check below.
                AppRuntime.getEventBus().dispatch(Uri.parse(url), null);
                return true;
            } else if (TextUtils.equals(
                BasicUtils.getMainDomain(OfflineWebView.this.getUrl()), "portal.example")) {
                // other schemes are opened by external apps
                try {
                    // Other schemes are opened by an external app only when the current page's
                    // main domain is the portal host. NEW_TASK is set because the view's context
                    // need not be an Activity, and failures are only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getContext() != null) {
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "start activity error, e =" + e.toString());
                }
                return true;
            }
            // Any URL that reached this point is swallowed: nothing loads and no app is opened.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            // The offline cache is consulted first. Only when it has no response does the
            // free-flow proxy in interceptRequest run, and null from both lets the engine fetch
            // the resource itself.
            if (!CommonConfig.offlineDisabled) {
                WebResourceResponse webResourceResponse = resourceCache
                    .shouldInterceptRequest(request.getUrl().toString());
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
            }
            return interceptRequest(request);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            // The superclass handles the error first. Reporting happens only when the current page
            // URL is non-empty.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            if (!TextUtils.isEmpty(webView.getUrl())) {
                final String failedUrl = webView.getUrl();
                // The account and the message are captured on the callback thread before the
                // background task is posted.
                final long uin = AppRuntime.getAccount().getUin();
                final String errorMsg = String.format("ssl错误,sslerr:%d", sslError.getPrimaryError());
                BackgroundTaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed DNS lookup leaves the IP empty, and the report is still sent.
                        String ipaddress = "";
                        try {
                            ipaddress = InetAddress.getByName(Uri.parse(failedUrl).getHost())
                                .getHostAddress();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        String encodeMsg = errorMsg;
                        try {
                            encodeMsg = URLEncoder.encode(errorMsg, "utf-8");
                            // The page URL and the message are URL-encoded, while the IP is
                            // appended raw after a comma inside the msg[0] value.
                            String url = "http://report.portal.example/badjs?id=APP_ID&count=1&level[0]"
                                + "=2&from" +
                                "=" + URLEncoder.encode(failedUrl, "utf-8") + "&uin=" + uin
                                + "&msg[0]" + "=" + encodeMsg
                                + ",ip=" + ipaddress;
                            OkHttpClient okhttp3client = new OkHttpClient();
                            okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
                            okhttp3.Request request = reqBuilder.url(url).header("Referer",
                                "http://app.portal.example").get().build();
                            okhttp3.Response response = okhttp3client.newCall(request).execute();
                            // The body is closed so the connection is released. Any IOException is
                            // only logged.
                            response.body().close();
                            Logger2.info(TAG, "report ssl error suc");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, "dns");
                // report the ssl failure to monitoring
                MonitorBuilder model = new MonitorBuilder();
                // The monitor report is sent from the callback thread, whether or not the
                // background report succeeds.
                model.setAttrId(2481062)
                    .setCmd(0)
                    .setSubCmd(0)
                    .setErrorCode(-1)
                    .report();
            }
        }


        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (errorListener != null) {
                errorListener.onReceivedErr(errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // These timing marks, together with "page finish", bound the page load in the
            // web_performance log.
            PerformanceTimer.logElapsed("web_performance","page staret");
            if (loadStartListener != null) {
                loadStartListener.onLoadingStart();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            PerformanceTimer.logElapsed("web_performance","page finish");

            if (loadCompleteListener != null) {
                loadCompleteListener.onLoadingComplete();
            }
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            // No extra handling; resource loads pass straight to the superclass.
            super.onLoadResource(webView, url);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse interceptRequest(final WebResourceRequest request) {
        WebResourceResponse webResourceResponse = null;
        // null makes the engine load the resource itself. That is the result when free flow is
        // disabled, when the request, method or URL is missing, and for any scheme other than http
        // or https.
        if (request == null || BizConfig.isFreeFlowDisabled()) {
            return null;
        }
        String method = request.getMethod();
        if (method == null) {
            return null;
        }
        Uri uri = request.getUrl();
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return null;
        }
        String scheme = uri.getScheme().trim();
        if (TextUtils.isEmpty(scheme) || (!scheme.equalsIgnoreCase("http")
            && !scheme.equalsIgnoreCase("https"))) {
            return null;
        }

        // The method comparison is case-sensitive, and any method other than GET or POST is not
        // proxied.
        if (method.equals("GET")) {
            webResourceResponse = interceptGet(request);
        } else if (method.equals("POST")) {
            webResourceResponse = interceptPost(request);
        }
        return webResourceResponse;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse interceptGet(WebResourceRequest request) {
        BufferedReader bufferedReader = null;
        WebResourceResponse webResourceResponse = null;

        if (request == null) {
            return null;
        }
        try {
            // The URL is rewritten by FreeFlowUtils and fetched with a 10 s connect timeout and a
            // 40 s read timeout. The page's request headers are copied onto the connection.
            URL url = new URL(FreeFlowUtils.toFreeFlowUrl(request.getUrl().toString()));
            Logger2.info(TAG, "WebView getMethod url:" + url.toString());
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(40000);
            Iterator<Map.Entry<String, String>> it = request.getRequestHeaders().entrySet()
                .iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (entry != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            String cookieStr = CookieHelper.buildCookieString(url.toString(),
                url.getHost());
            // setRequestProperty replaces any Cookie header copied from the request, so the cookie
            // string built by CookieHelper wins.
            conn.setRequestProperty("Cookie", cookieStr);
            conn.connect();
            //Getting the HttpHeaders
            Iterator<Map.Entry<String, List<String>>> headerIt = conn.getHeaderFields().entrySet()
                .iterator();
            // Repeated response header values collapse to the last one, and the status line's null
            // key is kept, which a HashMap allows.
            Map<String, String> headerMap = new HashMap<String, String>
                ();
            while (headerIt.hasNext()) {
                Map.Entry<String, List<String>> header = headerIt.next();
                String key = header.getKey();
                for (String value : header.getValue()) {
                    headerMap.put(key, value);
                }
            }
            //Retrieve content-type and content-encoding from conn headers
            final String conType = conn.getContentType();
            String conEncod = "";
            String mimeType = "";
            if (conType != null && !"".equals(conType)) {
                if (conType.indexOf(";") != -1) {
                    String[] conTypes = conType.split(";");
                    String[] conEncodes = conTypes[1].trim().split("=");
                    mimeType = conTypes[0];
                    if (conTypes.length == 2
                        && conEncodes[0].trim().toLowerCase().equals("charset")) {
                        conEncod = conEncodes[1].trim();
                    } else {
                        conEncod = "utf-8";
                    }
                } else {
                    mimeType = conType;
                    conEncod = "utf-8";
                }
            } else {
                mimeType = "";
                conEncod = "";
            }
            // The response always carries status 200 "OK", whatever the server answered. The
            // connection's stream is handed to the engine, which reads it.
            webResourceResponse = new WebResourceResponse(
                mimeType,
                conEncod,
                200,
                "OK",
                headerMap,
                // Headers if any
                conn.getInputStream()
                // The InputStream that the webView will read
            );

        } catch (Exception e) {
            // Any failure yields null, so the engine falls back to loading the resource itself.
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return webResourceResponse;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse interceptPost(final WebResourceRequest request) {
        WebResourceResponse webResourceResponse;

        PrintWriter out = null;
        BufferedReader in = null;
        WebResourceResponse result = null;

        try {

            if (request == null) {
                return null;
            }

            URL url = new URL(FreeFlowUtils.toFreeFlowUrl(request.getUrl().toString()));
            Logger2.info(TAG, "WebView getMethod url:" + url.toString());
            URLConnection conn = url.openConnection();

            // 设置通用的请求属性
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(40000);

            Iterator<Map.Entry<String, String>> it = request.getRequestHeaders().entrySet()
                .iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (entry != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            String cookieStr = CookieHelper.buildCookieString(url.toString(),
                url.getHost());
            conn.setRequestProperty("Cookie", cookieStr);

            // 获取URLConnection对象对应的输出流 (before the headers are read, which sends the request)
            out = new PrintWriter(conn.getOutputStream());
            // 刷新对象输出流
            out.flush();

            Map<String, String> headerMap = new HashMap<String, String>
                ();
            //Getting the HttpHeaders
            Iterator<Map.Entry<String, List<String>>> headerIt = conn.getHeaderFields().entrySet
                ().iterator();
            while (headerIt.hasNext()) {
                Map.Entry<String, List<String>> header = headerIt.next();
                String key = header.getKey();
                for (String value : header.getValue()) {
                    headerMap.put(key, value);
                }
            }

            //Retrieve content-type and content-encoding from conn headers
            final String conType = conn.getContentType();
            String conEncod = "";
            String mimeType = "";
            if (conType != null && !"".equals(conType)) {
                if (conType.indexOf(";") != -1) {
                    String[] conTypes = conType.split(";");
                    String[] conEncodes = conTypes[1].trim().split("=");
                    mimeType = conTypes[0];
                    if (conTypes.length == 2 &&
                        conEncodes[0].trim().toLowerCase().equals("charset")) {
                        conEncod = conEncodes[1].trim();
                    } else {
                        conEncod = "utf-8";
                    }
                } else {
                    mimeType = conType;
                    conEncod = "utf-8";
                }
            } else {
                mimeType = "";
                conEncod = "";
            }
            webResourceResponse = new WebResourceResponse(
                mimeType,
                conEncod,
                200,
                "OK",
                headerMap,
                conn.getInputStream()// The InputStream that the webView will read
            );
            // The finally block still runs and closes the writer, while the response input stream
            // stays open for the engine.
            return webResourceResponse;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Reached only after an exception, and still null.
        return result;
    }

    private void disableAccessibilityState(final Context context) {
        // Acts only on API 17 with accessibility enabled: it reflectively calls the manager's
        // setState with 0. Every Exception or Error is swallowed, so the call can never fail init.
        final int apiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            if (apiVersion == 17 && context != null) {
                AccessibilityManager a11yManager = (AccessibilityManager) context
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
                final boolean a11yIsEnable = a11yManager.isEnabled();
                if (a11yIsEnable) {
                    Method setTrueState = a11yManager.getClass().getDeclaredMethod(
                        "setState", int.class);
                    setTrueState.setAccessible(true);
                    setTrueState.invoke(a11yManager, 0);
                    return;
                }
            }
        } catch (Exception e) {
            // PLSE IGNORE
        } catch (Error e) {
            // PLSE IGNORE
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged2(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Called on every onPageFinished, after the superclass and the timing mark.
     */
    public interface OnLoadingPageCompleteListener {
        void onLoadingComplete();
    }

    /**
     * Called on every onPageStarted, after the superclass and the timing mark.
     */
    public interface OnLoadingPageStartListener {
        void onLoadingStart();
    }

    public static class Reserved {

    }
}
