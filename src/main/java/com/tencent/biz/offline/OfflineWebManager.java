/*
 * Decides whether a WebView page comes from a locally stored offline package, identified by a bid,
 * and serves that page's resources from the package. checkOfflineUrl and resolveBid take the bid
 * from the URL's _bid query parameter or from OfflineConfig, and the result is stored in the
 * shared bid field. webviewLoadUrl asks OfflinePackage.loadLocal for the URL to load; its callback
 * posts message code 1 to checkupHandler, which loads that URL and then starts an update check
 * through checkOfflineUp. shouldInterceptRequest uses bid and loadMode to decide when a resource
 * needs a signature check or a single-file check before it is returned. destroy sets a flag that
 * makes the handler drop any messages still queued.
 */
package com.tencent.biz.offline;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.biz.OfflineConfig;
import com.tencent.biz.common.offline.CheckUpListener;
import com.tencent.biz.common.offline.LoadListener;
import com.tencent.biz.common.offline.OfflinePackage;
import com.tencent.biz.common.offline.log.DebugLog;
import com.tencent.biz.common.report.OfflineReport;
import com.tencent.component.interfaces.account.SessionInfo;
import com.tencent.now.app.AppRuntime;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.component.core.log.Logger2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理webview的离线包加载
 */
public class OfflineWebManager {
    static final int sdkInt = android.os.Build.VERSION.SDK_INT;
    private Context context;
    private WebView webView;
    private String bid;
    /**
     * Holds the first non-null bid that checkOfflineUrl assigns; later calls never replace it.
     */
    private String firstBid;
    private String logTag = "offline";
    /**
     * Built in initHandler with new Handler(), so it runs on the looper of the thread that
     * constructs this manager. arg1 carries the message code: 1 loads a URL and 2 reloads the
     * current page.
     */
    Handler checkupHandler;
    /**
     * Set by destroy; from then on checkupHandler ignores every message, including ones queued
     * before destroy.
     */
    boolean destroyed = false;
    /**
     * Makes isExOfflineDevice read the device list at most once; every later call returns false.
     */
    boolean offlineChecked = false;
    /**
     * Once true, shouldInterceptRequest stops serving anything from offline packages for the rest
     * of this manager's life.
     */
    boolean exOffline = false;
    /**
     * Copied from arg2 of message code 1. The value 3 forces single-file verification of
     * same-package resources in shouldInterceptRequest.
     */
    public int loadMode = 0;
    /**
     * Non-zero until the first onLoaded callback reports startup timing; it is then reset to 0, so
     * that report is sent only once.
     */
    private long startTime;
    /**
     * Bids other than the page's own bid whose package signature has already passed. The list is
     * created on first use.
     */
    protected ArrayList<String> crossPackageBids;
    private OfflineConfig offlineConfig;

    /**
     * Must be called on a thread that has a Looper, because initHandler creates a Handler bound to
     * the current thread. OfflinePackage is initialised before the config is read.
     */
    public OfflineWebManager(Context context, WebView webView) {
        this.context = context;
        OfflinePackage.init(context);
        this.webView = webView;
        offlineConfig = OfflineConfig.getInstance(context);
        initHandler();
        startTime = System.currentTimeMillis();
    }

    public boolean resolveBid(String url) {
        if (TextUtils.isEmpty(bid)) {
            checkOfflineUrl(url);
            if (TextUtils.isEmpty(bid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 提取bid并拼装到url上，特殊机型返回原url
     */
    protected String checkOfflineUrl(String url) {
        if (DebugLog.isLoggable()) {
            DebugLog.log(logTag, 2, "checkOfflineUrl");
        }
        // Opaque URIs such as "mailto:x" are returned unchanged, since getQueryParameter does not
        // support them.
        if (!TextUtils.isEmpty(url) && Uri.parse(url).isHierarchical()) {
            try {
                // Overwrites bid on every call. A URL without _bid sets it to null, and the config
                // lookup below then runs.
                bid = Uri.parse(url).getQueryParameter("_bid");
                if (firstBid == null) {
                    firstBid = bid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays the caller's URL when the bid came from the query, because it is already
            // present there.
            String bidUrl = url;
            if (TextUtils.isEmpty(bid)) {
                bid = offlineConfig.getBid(url);
                if (firstBid == null) {
                    firstBid = bid;
                }
                if (!TextUtils.isEmpty(bid)) {
                    // Only a bid that came from the config is added to the URL, e.g. config bid
                    // "20" adds "_bid=20" through appendQuery, so that later requests carry it.
                    bidUrl = OfflinePackage.appendQuery(url, "_bid=" + bid);
                }
            }

            // On listed devices isExOfflineDevice has cleared bid, and the original URL is
            // returned without _bid.
            if (!isExOfflineDevice()) {
                if (DebugLog.isLoggable()) {
                    DebugLog.log(logTag, 2, "checkOfflineUrl:");
                }
                url = bidUrl;
            }
        }
        return url;
    }

    /**
     * Returns false without checking when the list was already read, bid is null or there is no
     * config, so only the first call with a non-null bid can return true. On a match it clears bid
     * and sets exOffline.
     */
    private boolean isExOfflineDevice() {
        if (offlineChecked || bid == null || offlineConfig == null) {
            return false;
        }
        offlineChecked = true;
        String exOfflineStr = offlineConfig.getString("ex_offline", "");
        if (TextUtils.isEmpty(exOfflineStr)) {
            return false;
        }
        // Entries are comma-separated. Brand "A", model "B1" and release "9" give "a b1" and "a b1
        // 9". Entry "a b1" or "a b1 9" matches; "a b1 8" contains "a b1" but is not a prefix of
        // the full string; "a" alone does not contain "a b1".
        String[] exOfflineArray = exOfflineStr.split(",");
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String release = android.os.Build.VERSION.RELEASE;
        // One buffer builds both strings; brandmodel is taken before the release is appended.
        StringBuffer sb = new StringBuffer(brand);
        sb.append(" ").append(model);
        String brandmodel = sb.toString().toLowerCase();
        sb.append(" ").append(release);
        String brandmodelrelease = sb.toString().toLowerCase();
        for (String brandmodelbid : exOfflineArray) {
            brandmodelbid = brandmodelbid.toLowerCase();
            if (brandmodelbid.contains(brandmodel)) {
                if (brandmodelrelease.startsWith(brandmodelbid)) {
                    if (DebugLog.isLoggable()) {
                        DebugLog.logWarn(logTag, 2, "*****checkOfflineUrl: in ex offline");
                    }
                    bid = null;
                    exOffline = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skipped when allowsCheckUp refuses; the uin defaults to "0" without an account. Callback
     * code 9 posts code 3 with the parsed JSON, or null if parsing failed. Code -1 posts code 2,
     * which reloads the page. Other codes and onError do nothing.
     */
    protected void checkOfflineUp(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!allowsCheckUp(url)) {
                Logger2.info(logTag, "checkOfflineUp: 离线更新由js来控制，just return");
            } else {
                if (DebugLog.isLoggable()) {
                    DebugLog.log(logTag, 2, "checkOfflineUp.");
                }
                SessionInfo sessionInfo = AppRuntime.getAccount();
                String duckUin = sessionInfo != null ? String.valueOf(sessionInfo.getUin()) : "0";
                OfflinePackage.checkUp(context, url, duckUin, new CheckUpListener() {

                    @Override
                    public void onResponse(String response, int errorNo) {
                        if (errorNo == 9) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (DebugLog.isLoggable()) {
                                    DebugLog.log(logTag, 2, "checkUp loaded err:" + response);
                                }
                            }
                            // Results go through checkupHandler so they are handled on its thread
                            // and dropped once destroyed is set.
                            Message msg = checkupHandler.obtainMessage();
                            msg.arg1 = 3;
                            msg.obj = jsonObject;
                            checkupHandler.sendMessage(msg);
                        } else if (errorNo == -1) {
                            Message msg = checkupHandler.obtainMessage();
                            msg.arg1 = 2;
                            checkupHandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onError(int errorNo) {
                    }
                });
            }
        }
    }

    /**
     * Code 1 loads msg.obj with loadMode taken from arg2, then starts an update check for that
     * URL. Code 2 reloads the current page. The remaining codes take no action.
     */
    private void initHandler() {
        checkupHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (destroyed) {
                    return;
                }
                if (msg.arg1 == 1) {
                    loadMode = msg.arg2;
                    String loadurl = (String) msg.obj;
                    webView.loadUrl(loadurl);
                    if (DebugLog.isLoggable()) {
                        DebugLog.log(logTag, 2, "mCheckupHandler loadUrl start");
                    }
                    // Runs after loadUrl, so the page starts loading before the update check is
                    // requested.
                    checkOfflineUp(loadurl);
                } else if (msg.arg1 == 2) {
                    if (DebugLog.isVerbose()) {
                        DebugLog.log(logTag, 4, "checkOfflineUpBack refresh current url");
                    }
                    reloadCurrentUrl();
                } else if (msg.arg1 == 3) {
                } else if (msg.arg1 == 4) {
                } else if (msg.arg1 == 5) {
                }
            }
        };
    }

    /**
     * 对加载跨包资源的url发起检查升级，不处理结果
     */
    protected void checkOfflineUpNotCallback(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (allowsCheckUp(url)) {
                if (DebugLog.isLoggable()) {
                    DebugLog.log(logTag, 2, "checkOfflineUpNotCallback.");
                }
                SessionInfo sessionInfo = AppRuntime.getAccount();
                String duckUin = sessionInfo != null ? String.valueOf(sessionInfo.getUin()) : "0";
                OfflinePackage.reportUp(context, url, duckUin);
            }
        }
    }

    /**
     * Returns false only when the flag is exactly "1". "?_duck=0" returns true without consulting
     * the config. A missing parameter yields null, which falls back to getDuckFlag. If parsing
     * throws, duck stays "0" and the result is true.
     */
    protected boolean allowsCheckUp(String url) {
        String duck = "0";
        try {
            duck = Uri.parse(url).getQueryParameter("_duck");
        } catch (Exception e) {
            e.printStackTrace();
            if (DebugLog.isLoggable()) {
                DebugLog.log("QQBrowserActivity", 2, "checkOfflineUpr:url parse exception:" + url);
            }
        }
        if (TextUtils.isEmpty(duck)) {
            duck = offlineConfig.getDuckFlag(url);
        }
        if (!TextUtils.isEmpty(duck) && duck.equals("1")) {
            if (DebugLog.isLoggable()) {
                DebugLog.log("webviewLoadUrl", 4, "1 checkOfflineUp _duck=1");
            }
            return false;
        }
        return true;
    }

    /**
     * 加载url通过该函数，判断是直接用本地还是用在线
     */
    public void webviewLoadUrl(final String url) {
        if (DebugLog.isLoggable()) {
            DebugLog.log(logTag, 2, "webviewLoadUrl...");
        }
        final long startMillis = System.currentTimeMillis();

        if (!OfflinePackage.loadLocal(context, url, new LoadListener() {
            @Override
            public void onLoaded(int loadMode, String loadUrl) {
                if (DebugLog.isLoggable()) {
                    DebugLog.log(logTag, 2, "transToLocalUrl loadMode:" + loadMode + ", time:"
                            + (System.currentTimeMillis() - startMillis));
                }
                // loadMode 0 is reported as not using the offline package, with codes 2 and -10.
                if (loadMode == 0) {
                    OfflineReport.report(context, bid, "path_use_offline", 2, -10);
                } else {
                    String version = OfflinePackage.getVersion(bid);
                    if (!TextUtils.isEmpty(version)) {
                        // A version that is not numeric is reported as 0. An empty version sends
                        // no report at all.
                        int ver = 0;
                        try {
                            ver = Integer.parseInt(version);
                        } catch (NumberFormatException e) {
                            DebugLog.logWarn(logTag, 1, "parse version to int error");
                        }
                        OfflineReport.report(context, bid, "path_use_offline", 1, ver);
                    }
                }
                // The load is posted rather than called directly, so it runs on checkupHandler's
                // thread and is followed there by checkOfflineUp.
                Message msg = checkupHandler.obtainMessage();
                msg.arg1 = 1;
                msg.arg2 = loadMode;
                msg.obj = loadUrl;
                checkupHandler.sendMessage(msg);
                // Only the first onLoaded after construction reports startup time, because
                // startTime is zeroed afterwards.
                if (startTime > 0) {
                    OfflineReport.reportTime("177-1-174", startTime);
                    OfflineReport.reportEvent("177-1-174", 3, System.currentTimeMillis());
                    OfflineReport.flush("177-1-174");
                    startTime = 0;
                }
            }
        })) {
            // Any exception from loadUrl is logged, and no page load is attempted.
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugLog.isLoggable()) {
                    DebugLog.log(logTag, 2, "transToLocalUrl: return false");
                }
            }
        }
    }

    /**
     * shouldInterceptRequest回调
     */
    public WebResourceResponse shouldInterceptRequest(String url) {
        WebResourceResponse webResourceResponse = null;

        // startsWith("http") admits both http and https URLs.
        if (exOffline || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            Logger2.info(logTag, "shouldInterceptRequest: 特殊机型或不是http地址");
        } else {
            // A resource is looked up only when the page has a bid or this URL carries its own
            // _bid.
            if (!TextUtils.isEmpty(bid) || (!TextUtils.isEmpty(url) && url.contains("_bid="))) {
                // Only the first call can match; a match sets exOffline, so later requests stop at
                // the check above.
                if (isExOfflineDevice()) {
                    Logger2.info(logTag, "shouldInterceptRequest: 特殊机型, just return");
                    return null;
                }
                String queryBid = null;
                try {
                    queryBid = Uri.parse(url).getQueryParameter("_bid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The resource's own _bid takes priority over the page's bid.
                if (TextUtils.isEmpty(queryBid)) {
                    queryBid = bid;
                }
                // Both bids are empty, for example a URL with "_bid=" and no value, so -10 is
                // reported and null is returned.
                if (TextUtils.isEmpty(queryBid)) {
                    OfflineReport.reportError(context, bid, "path_load_offline", 2, -10);
                } else {
                    boolean contains = false;
                    // A cross-package resource is one whose bid differs from the page's bid, or
                    // any bid when the page has none.
                    if (TextUtils.isEmpty(bid) || !queryBid.equals(bid)) {
                        Logger2.info(logTag, "shouldInterceptRequest: 跨包加载");
                        checkOfflineUpNotCallback(url);
                        if (crossPackageBids == null) {
                            crossPackageBids = new ArrayList<String>();
                        }
                        int count = crossPackageBids.size();
                        for (int i = 0; i < count; i++) {
                            if (queryBid.equals(crossPackageBids.get(i))) {
                                contains = true;
                                break;
                            }
                        }
                        // The bid is recorded only after its signature passes, so a bid's
                        // signature is checked until it has been verified once.
                        if (!contains && !OfflinePackage.verifySign(queryBid)) {
                            if (DebugLog.isLoggable()) {
                                DebugLog.logWarn(logTag, 2, "verfySign fail to reload");
                            }
                            OfflineReport.reportError(context, bid, "path_load_offline", 2, -11);
                            return null;
                        }
                        if (!contains) {
                            crossPackageBids.add(queryBid);
                        }
                        // Set for every cross-package resource, so each one must pass
                        // verifySingleFile below.
                        contains = true;
                    }

                    // 跨包或单独更新的文件需要通过单文件校验
                    if ((loadMode != 3 && !contains) || OfflinePackage.verifySingleFile(queryBid, url)) {
                        OfflinePackage.Resource res = OfflinePackage.getResource(queryBid, url);
                        if (res != null) {
                            // A missing resource leaves the response null, and the network is
                            // used.
                            webResourceResponse = new WebResourceResponse(res.mimeType, "utf-8", res.data);
                        }
                    } else {
                        // A failed single-file check posts code 2 to reload the page, reports -12
                        // and returns null for this request.
                        Message msg = checkupHandler.obtainMessage();
                        msg.arg1 = 2;
                        checkupHandler.sendMessage(msg);
                        if (DebugLog.isLoggable()) {
                            DebugLog.logWarn(logTag, 2, "shouldInterceptRequest verfy single fail to reload");
                        }
                        OfflineReport.reportError(context, bid, "path_load_offline", 2, -12);
                    }
                }
            }
        }
        return webResourceResponse;
    }

    /**
     * Exceptions during cleanup are swallowed, and the finally block still drops the WebView.
     * destroyed is set last, so queued handler messages are ignored from then on.
     */
    public void destroy() {
        context = null;
        if (webView != null) {
            try {
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
            } catch (Exception e) {
            } finally {
                webView = null;
            }
        }
        destroyed = true;
    }

    protected void reloadCurrentUrl() {
        // Guards against calls after destroy has set webView to null, such as a queued code 2
        // message.
        if (webView != null) {
            webView.loadUrl(webView.getUrl());
            if (DebugLog.isLoggable()) {
                DebugLog.log(logTag, 2, "reloadCurrentUrl");
            }
        }
    }
}
