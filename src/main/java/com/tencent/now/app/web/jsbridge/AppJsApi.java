/*
 * Lets page script check for and start other installed apps, report that a page has finished
 * loading, and fetch preloaded home data. isAppInstalled scans the installed packages in a
 * background task and answers through the web view. launchApp starts the package's launch intent
 * from the view's context. sendMessage forwards a "pageFinished" message to the listener set by
 * setListener. getPreCgi replies with HomeDataManager's preload data through JsCallback with code
 * 0.
 */
package com.tencent.now.app.web.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.mainpage.logic.HomeDataManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppJsApi implements JsModule{
    public static final String TAG = AppJsApi.class.getSimpleName();
    private OfflineWebView webView;
    private Context context;

    private PageFinishListener listener;

    public AppJsApi(OfflineWebView webView) {
        this.webView = webView;
        // The null check must run before getContext below, which would otherwise fail without a
        // clear message.
        if (this.webView == null) {
            throw new RuntimeException("parameter can't be wrong!");
        }
        // Launches later start from this context, which is whatever context the web view was built
        // with.
        context = this.webView.getContext();
    }

    @Override
    public void onJsCreate() {

    }

    @Override
    public void onJsDestroy() {

    }

    /**
     * @param params
     * identifier 被检测的应用包名<br>
     * callback 方法名<br>
     * <br>
     * 	callback({<br>
     * 		installed: 被检测app是否已安装，1：已安装，0：未安装<br>
     * 		version: 版本号，可选<br>
     *      }<br>
     * )<br>
     */
    @JsApi
    public void isAppInstalled(final Map<String, String> params) {
        final String packageName = params.get("identifier");
        final String callback = params.get("callback");
        // An empty identifier is only logged; no callback fires, so the page gets no answer.
        if (TextUtils.isEmpty(packageName)) {
            Logger2.error(TAG, "packageName is Null");
        } else {
            // Listing every installed package can be slow, so it runs off the calling thread, and
            // the reply is sent from that background task.
            BackgroundTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    PackageManager pm = AppRuntime.getAppContext().getPackageManager();
                    List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
                    if (packageInfoList != null) {
                        try {
                            for (PackageInfo info : packageInfoList) {
                                // The first exact match wins: an installed package at versionName
                                // "2.1" gives {"installed":1,"version":"2.1"}.
                                if (packageName.equals(info.packageName)) {
                                    JSONObject result = new JSONObject();
                                    result.put("installed", 1);
                                    result.put("version", info.versionName);
                                    webView.callJs(callback, result);
                                    return;
                                }
                            }
                            // Reached only after the whole list was scanned without a match; this
                            // reply has no version field.
                            JSONObject result = new JSONObject();
                            result.put("installed", 0);
                            webView.callJs(callback, result);
                        } catch (JSONException jsonException) {
                            Logger2.error(TAG, jsonException.toString());
                        }
                    } else {
                        // A null package list is logged, and the page gets no reply.
                        Logger2.error(TAG, "packageInfoList is Null");
                    }
                }
            });
        }
    }
    /**
     * @param params
     * identifier 要启动的应用包名<br>
     */
    @JsApi
    public void launchApp(Map<String, String> params) {
        final String packageName = params.get("identifier");
        final String callback = params.get("callback");
        if (TextUtils.isEmpty(packageName)) {
            Logger2.error(TAG, "packageName is Null");
        } else {
            // Any exception while resolving or starting the launch intent is logged and swallowed,
            // and no callback is sent.
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }
        }
    }

    /**
     *
     * @param params
     *
     * messageID: 消息名称，值为pageFinished时通知页面加载完成<br>
     */
    @JsApi
    public void sendMessage(Map<String, String> params) {
        String messageID = (String) params.get("messageID");
        // Any other messageID, or a missing listener, is silently ignored.
        if ("pageFinished".equals(messageID)) {
            if(null != listener){
                listener.onPageFinished();
            }
        }
    }

    /**
     * @param params
     * callback 方法名<br>
     */
    @JsApi
    public void getPreCgi(Map<String, String> params) {
        String callback = params.get("callback");
        String data = params.get("index");
        HomeDataManager manager = AppRuntime.getRuntime(HomeDataManager.class);
        // When the preload data is null or empty, only an error is logged and the page gets no
        // reply.
        if (!TextUtils.isEmpty(manager.getPreloadData())) {
            new JsCallback(webView).setErrorCode(0).setCallback(callback).put("data",
                    manager.getPreloadData()).execute();
        } else {
            Logger2.error(TAG, "getPreCgi data=null");
        }
        Logger2.info("LiteNearbyPager", "getPreCgi");
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(PageFinishListener listener) {
        this.listener = listener;
    }

    public interface PageFinishListener{
        void onPageFinished();
    }
}
