/*
 * Answers page script with device facts: network type, maker, model and OS release, and the share
 * of memory in use. It also writes text sent by the page into the app log. Each @JsApi method
 * reads "callback" from the params and replies through JsCallback. JsCallback wraps the values
 * under "result" with the default code 0. detectNetworkType is static, so it can also be called
 * outside the bridge.
 */
package com.tencent.now.app.web.jsbridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.videoroom.logic.MemoryUtils;

import java.util.Map;

public class DeviceJsApi implements JsModule{
    private OfflineWebView webView;
    public DeviceJsApi(OfflineWebView webView) {
        // A null view is accepted here; it fails only when JsCallback is built on the first reply.
        this.webView = webView;
    }

    @Override
    public void onJsCreate() {

    }

    @Override
    public void onJsDestroy() {

    }

    /**
     * @param params
     * callback 方法名<br>
     * <br>
     *     callback({<br>
     *          type: "none"||"2g"||"3g"||"4g"||"wifi"||"unknown"<br>
     *          }<br>
     * )<br>
     */
    @JsApi
    public void getNetworkType(Map<String, String> params) {
        String callback = params.get("callback");

        new JsCallback(webView).put("type", detectNetworkType()).setCallback(callback).execute();
    }

    /**
     * Returns "none" when there is no connectivity service, no active network, or the active
     * network is not connected. Mobile subtypes map to generation labels, Wi-Fi to "wifi", and
     * other transports such as ethernet to "unknown".
     */
    public static String detectNetworkType() {
            ConnectivityManager manager = (ConnectivityManager) AppRuntime.getAppContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    switch (activeNetworkInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            // Subtype examples: EDGE gives "2g", HSPAP gives "3g", and LTE gives
                            // "4g". IWLAN is also counted as "4g", and subtypes not listed fall to
                            // "unknown".
                            switch (activeNetworkInfo.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                    return "unknown";
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_GSM:
                                    return "2g";
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                    return "3g";
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                case TelephonyManager.NETWORK_TYPE_IWLAN:
                                    return "4g";
                                default:
                                    return "unknown";
                            }
                        // The inner switch returns on every path, so the mobile case never falls
                        // through into Wi-Fi.
                        case ConnectivityManager.TYPE_WIFI:
                            return "wifi";
                        default:
                            return "unknown";
                    }
                } else {
                    return "none";
                }
            }
        return "none";
    }

    /**
     * @param params
     * callback 方法名<br>
     * <br>
     *     callback({<br>
     *          manufacturer: 设备厂商<br>,
     *          model: 设备的型号，<br>
     *          version: 设备系统版本，<br>
     *      }<br>
     * )<br>
     */

    @JsApi
    public void getDeviceInfo(Map<String, String> params) {
        // These values come from android.os.Build constants and need no permission.
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String version = android.os.Build.VERSION.RELEASE;
        String callback = params.get("callback");

        new JsCallback(webView).setCallback(callback).put("manufacturer", manufacturer).
                put("model", model).put("version", version).execute();
    }
    /**
     * @param params
     * callback 方法名<br>
     * <br>
     *     callback({<br>
     *          ram: int_ram; //0-100<br>
     *          <br>
     * )<br>
     */

    @JsApi
    public void getRam(Map<String, String> params) {
        long totalMemory = MemoryUtils.getTotalMemory();
        long availableMemory = MemoryUtils.getAvailableMemory();
        // Percentage of memory in use, truncated: total 4000 and available 1000 give (3000 * 100)
        // / 4000 = 75. Multiplying before dividing keeps integer division from rounding the share
        // down to 0.
        long result = (long)(((totalMemory - availableMemory) * 100) / MemoryUtils.getTotalMemory());
        String callback = params.get("callback");

        // The result is within 0 to 100, so narrowing it to int loses nothing.
        new JsCallback(webView).setCallback(callback).put("ram", (int)result)
                .execute();
    }

    /**
     * 将前端传来的 content 写入本地日志
     */
    @JsApi
    public void logToLocal(Map<String, String> params) {
        String content = params.get("content");
        // The content is logged as is under the "WebView" tag; no callback is sent.
        Logger2.info("WebView", content);
    }
}
