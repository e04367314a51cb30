/*
 * Holds process-wide static settings for the app. `init` copies build and developer switches from
 * storage into `CommonConfig`, and `getChannelId` lazily reads the channel from a bundled
 * properties asset. The rest are per-device switches for video, camera, beauty, screen recording
 * and encoding. `loadConfig` starts several asynchronous JSON loads through `OfflineUtils`, and
 * each `DataCallback` overwrites the static fields when it runs, so getters return the field
 * defaults until then. Results other components need are stored through
 * `StorageCenter`/`SystemDictionary` or pushed to listeners set with the static setters. A
 * listener must already be registered when the game config callback runs, or its result is
 * skipped.
 */
package com.tencent.now.app.misc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.multiprocessstorage.MultiProcessStorage;
import com.tencent.component.core.storage.StorageCenter;
import com.tencent.component.utils.AppConfig;
import com.tencent.hy.common.CommonConfig;
import com.tencent.hy.common.storage.StorageUtil;
import com.tencent.hy.common.utils.OfflineUtils;
import com.tencent.mediasdk.nowsdk.video.SystemDictionary;
import com.tencent.misc.utils.DataCallback;
import com.tencent.now.app.AppRuntime;
import com.tencent.qt.framework.config.PrefsUtils;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置
 * */
public class Config {

    private static final String TAG = "Config";
    /**
     * Starts true and is overwritten by `init` with its argument, so `isFinalRealse` reports
     * whatever the last `init` call passed.
     */
    private static boolean mIsFinalRelease = true;

    public static final int OFFLINE_BID = 2334;

    /**
     * Each of these three strings is both the key read from the `avException` JSON object and the
     * key written into `SystemDictionary`. They are not final, so reassigning one changes both
     * sides at once.
     */
    public static String STREAM_BREAK = "streamBreak";
    public static String FRAME_LOST_THRES_HOLD = "frameLostThreshold";
    public static String FRAME_LOST_DURATION = "frameLostDuration";

    /* proxy hosts */
    public static String proxy_host = "203.0.113.1";
    public static String proxy_host2 = "203.0.113.2";
    public static String proxy_host3 = "203.0.113.3";

    public static final int proxy_port = 8000;

    public static boolean mobile_network_enable = true;
    /**
     * Modes rise from Wi-Fi only (0) through 3G and 2G to every network (3).
     */
    public static final int NETWORK_MODE_ONLY_WIFI = 0;
    public static final int NETWORK_MODE_SUPPORT_3G = 1;
    public static final int NETWORK_MODE_SUPPORT_2G = 2;
    public static final int NETWORK_MODE_ALL = 3;

    public static boolean manual_sensor_enable = false;  // manual change screen orientation

    public static boolean has_app_activated = false;
    public static boolean is_remember_password = false; // 是否记住密码

    /**
     * An empty value means "not read yet"; `getChannelId` fills it from the asset on first use.
     */
    private static String sChannelId = "";// appchannel
    /**
     * Stays "default" until `setStartSrc` replaces it.
     */
    private static String sStartSrc = "default";// appStartsrc

    public static boolean sShowQNotify = true;
    public static boolean sIsShowPartNotify = true;
    /**
     * Public so callers can set these three values before `saveUpdateCfg` writes them to
     * preferences.
     */
    public static String updateQueryUrl = "";
    public static String updatePubNo = "";
    public static boolean NeedReportUpdate = false;
    public final static String PHONE_FLOAT_PERMISS = "openfloatpermission";
    public final static String HOT_FIX = "hotFixFlag";
    public final static String APP_UPDATE_GUID = "YOUR_APP_UPDATE_GUID";

    public static final String REPORT_MODULE_NAME = "android_game";

    public static final String SAVE_USER = "saveUser";

    //云控接入参数
    private static boolean mIsConfigFileRead = false;
    /**
     * The raw "videogear" object from the video config; it stays null until a loaded file contains
     * that key.
     */
    private static JSONObject mVideoGearInfo = null;

    /**
     * Only ever set to true, by `loadHardwareAccConfig` when a listed pattern matches this device;
     * no method here sets it back to false.
     */
    public static boolean closeHardwareAcced = false;
    /**
     * These support flags default to true, so a device counts as supported until a loaded config
     * lists it as disabled.
     */
    private static boolean mIsSupportHardwareEncode = true;
    // 是否开启了硬解
    private static boolean mIsSupportHardwareDecoder = true;
    private static boolean mIsPtvFilterSupported = true;
    private static boolean mIsSupportBeauty = true;
    private static boolean mIsSupportOpenglesAPI = true;
    private static boolean mIsSetRecordingHint = true;
    /**
     * The camera "models" entry whose model equals `Build.MODEL`; stays null while no entry has
     * matched.
     */
    private static JSONObject mAVConfig;
    private static int mBeautyWhiteValue = 3;  // 美白磨皮设置值
    /**
     * The defaults 3 and 1 hold until the beauty section supplies "whiteValue" or "skinValue".
     */
    private static int mBeautySkinValue = 1;
    private static boolean mImsdkPushStateOpened = true;// imsdk 离线推送开关
    private static boolean mIsEnableScreenRecord = true; // 屏幕录制是否开启
    /**
     * The begin/end pair read by `loadCdnQQFilterConfig`; both are reset to 0 each time that
     * section is loaded.
     */
    private static long mQQFilterBegin = 0;
    private static long mQQFilterEnd = 0;

    /**
     * The whole video config object, stored before any of its sections are parsed.
     */
    private static JSONObject mMediaAVConfig = null;

    private static String mFlowShortVideoConfig = null;// flowshortvideo 配置

    /**
     * Changed only through `setSupportGestureAsPlugin`.
     */
    private static boolean isSupportGestureAsPlugin = false;

    public final static String APPKEY_BEACON = "YOUR_BEACON_APPKEY";

    /**
     * Becomes true when close_videorecord.json lists this model and OS version; nothing in this
     * class resets it.
     */
    public static boolean sIsCloseVideoRecord;
    /**
     * While any of these listeners is null, the matching game config result is not delivered; the
     * private mode pictures are only logged as an error.
     */
    private static SlicePhoneListener mSlicePhoneListener;
    private static PrivateModePicListener mPVSPicListener;
    private static AvOffConfigListener mAvOffConfigEvent;

    public static boolean canShowDetaiError() {
        return false;
    }

    /**
     * With `isBetaIn` false, the debug flag, pay sandbox, offline-disabled and web-no-cache
     * switches are loaded. With it true, those fields keep their current values. The three
     * switches after the if block are read in both cases, and `isFinalRealse` afterwards returns
     * exactly the value passed here.
     */
    public static void init(boolean isBetaIn) {
        if (!isBetaIn) {
            CommonConfig.debugBuild = AppConfig.isDebugBuild();
            Logger2.error(Config.TAG, "test env " + CommonConfig.debugBuild);
            // The current field value serves as the default, so an unset key leaves
            // `devPaySandbox` unchanged.
            CommonConfig.devPaySandbox = StorageUtil.getBoolean("DEV_PAY_SANDBOX",
                    CommonConfig.devPaySandbox);

            // Read through `MultiProcessStorage`, unlike the other switches, which come from
            // `StorageUtil`.
            CommonConfig.offlineDisabled = MultiProcessStorage.getBoolean("forbiddenOffline",
                    false);

            CommonConfig.devWebNoCache = StorageUtil.getBoolean("DEV_WEB_NO_CACHE", false);
        }

        CommonConfig.forceHttp = StorageUtil.getBoolean("DEV_WEB_FORCE_HTTP", false);
        CommonConfig.devPerformanceTest = StorageUtil.getBoolean("DEV_PERFORMANCE_TEST", false);
        CommonConfig.devFpsTest = StorageUtil.getBoolean("DEV_FPS_TEST", false);

        mIsFinalRelease = isBetaIn;
    }
    public static boolean isFinalRealse() {
        return mIsFinalRelease;
    }

    /**
     * Writes the current values of the three public update fields, so they must be set before this
     * call.
     */
    public static void saveUpdateCfg(Context ctx) {
        Logger2.debug("tyctest", "saveUpdateCfg");
        PrefsUtils.savePrefString(ctx, "update_query_url", updateQueryUrl);
        PrefsUtils.savePrefString(ctx, "update_pub_no", updatePubNo);
        PrefsUtils.savePrefBoolean(ctx, "report_update", NeedReportUpdate);
    }

    /**
     * 获取appchannel
     *
     * @return
     */
    public static final String getChannelId() {
        // `TextUtils.isEmpty` is true for both "" and null. If the asset lacks a CHANNEL key,
        // `getProperty` yields null and the next call reads the file again. An `IOException`
        // leaves the value "" with the same retry. Callers may therefore receive null or "".
        if (TextUtils.isEmpty(sChannelId)) {

            Properties properties = new Properties();
            InputStream inputStream = null;
            try {
                inputStream = AppRuntime.getAppContext().getAssets().open("channel.ini");
                properties.load(inputStream);
                sChannelId = properties.getProperty("CHANNEL");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // `closeQuietly` tolerates the null stream left when opening the asset failed.
                IOUtils.closeQuietly(inputStream);
            }
        }
        return sChannelId;
    }

    public static final String getStartSrc() {
        return sStartSrc;
    }

    public static final void setStartSrc(String startSrc) {
        sStartSrc = startSrc;
    }
    /**
     *  获取设备类型
     *
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The flag is set right after the four asynchronous loads are started, not when they finish. A
     * second call returns at once even if the first loads have not delivered or have failed, and
     * the getters keep their defaults until each callback runs.
     */
    public static void loadConfig() {
        if (!mIsConfigFileRead) {
            Logger2.info("loadVideoConfig", "current device BRAND: %s, MODEL: %s", Build.BRAND, Build.MODEL);
            loadVideoConfig();
            loadHardwareAccConfig();
            loadCloseVideoRecordConfig();
            loadGameConfig();
            mIsConfigFileRead = true;
        }
    }

    /**
     * Takes the first "models" entry whose "model" equals `getModel()` ignoring case and stores
     * that whole object. For example, with
     * [{"model":"a1"},{"model":"X1","useRecordingHint":false}] on model x1, `mAVConfig` becomes
     * the second object and the recording hint false.
     */
    private static void loadCameraConfig(JSONObject cameraData) {
        String model;
        if (cameraData != null && cameraData.has("models")) {
            try {
                JSONArray array = cameraData.getJSONArray("models");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    model = object.optString("model");
                    if (!TextUtils.isEmpty(model)
                            && model.compareToIgnoreCase(getModel()) == 0) {
                        Logger2.info("loadVideoConfig", "read avconfig success!");
                        mAVConfig = object;
                        // Reset to true on each match, so an entry without "useRecordingHint"
                        // means the hint is used.
                        mIsSetRecordingHint = true;
                        if (mAVConfig != null && mAVConfig.has("useRecordingHint")) {
                            mIsSetRecordingHint = mAVConfig.getBoolean("useRecordingHint");
                        }
                        // First match wins; later entries with the same model are ignored.
                        break;
                    }
                }
            } catch (JSONException e) {
                // A `JSONException`, such as a non-boolean "useRecordingHint", ends the scan;
                // `mAVConfig` may already be set while the hint stays true.
                e.printStackTrace();
            }
        }
        // `mAVConfig` is not cleared before the scan, so when nothing matches it keeps any earlier
        // value and this log only fires if it was never set.
        if (mAVConfig == null) {
            Logger2.info("loadAVConfig", "can not find camera config in config file");
        }
    }

    /**
     * Each of the three keys is copied only if present. They share one try block, so a non-integer
     * value stops the keys after it from being copied, in the order streamBreak,
     * frameLostThreshold, frameLostDuration.
     */
    public static void loadAVException(JSONObject avException) {
        if (avException != null) {
            try {
                if (avException.has(STREAM_BREAK)) {
                    SystemDictionary.instance().set(STREAM_BREAK, avException.getInt(STREAM_BREAK));
                }
                if (avException.has(FRAME_LOST_THRES_HOLD)) {
                    SystemDictionary.instance().set(FRAME_LOST_THRES_HOLD,
                        avException.getInt(FRAME_LOST_THRES_HOLD));
                }
                if (avException.has(FRAME_LOST_DURATION)) {
                    SystemDictionary.instance().set(FRAME_LOST_DURATION,
                        avException.getInt(FRAME_LOST_DURATION));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets to true, finds the first entry whose "brand" equals `Build.BRAND` ignoring case, then
     * scans its "disable" model list. For example, with [{"brand":"acme","disable":["m1","m2"]}]
     * on brand ACME and model M2, the loop stops at j = 1, which differs from length 2, so
     * hardware decoding is turned off.
     */
    private static void loadHardwareDecoderConfig(JSONObject data) {
        try {
            mIsSupportHardwareDecoder = true;
            if (data != null && data.has("brands")) {
                JSONArray brandArray = data.getJSONArray("brands");
                int len = brandArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject brandObj = brandArray.optJSONObject(i);
                    // A missing "brand" key throws, which ends the whole scan and leaves the flag
                    // true.
                    String brand = brandObj.getString("brand");
                    if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(Build.BRAND)) {
                        JSONArray disableArray = brandObj.getJSONArray("disable");
                        int disableLen = disableArray.length();
                        int j = 0;
                        for (; j < disableLen; j++) {
                            String model = disableArray.getString(j);
                            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(Build.MODEL)) {
                                break;
                            }
                        }
                        // j only reaches `disableLen` when the loop finished without a `break`,
                        // that is, when no model matched.
                        if (j != disableLen) {
                            Logger2.info("loadVideoConfig", "find current model from disable list,so disable hardwareEncode");
                            mIsSupportHardwareDecoder = false;
                        }
                        // Returns after the first matching brand, so later entries for the same
                        // brand are never consulted.
                        return;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same brand-then-disable-list scheme as `loadHardwareDecoderConfig`, applied to
     * `mIsPtvFilterSupported`; only the first entry for this brand counts.
     */
    private static void loadPtvFilterConfig(JSONObject data) {
        try {
            mIsPtvFilterSupported = true;
            if (data != null && data.has("brands")) {
                JSONArray brandArray = data.getJSONArray("brands");
                int len = brandArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject brandObj = brandArray.optJSONObject(i);
                    String brand = brandObj.getString("brand");
                    if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(Build.BRAND)) {
                        JSONArray disableArray = brandObj.getJSONArray("disable");
                        int disableLen = disableArray.length();
                        int j = 0;
                        for (; j < disableLen; j++) {
                            String model = disableArray.getString(j);
                            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(Build.MODEL)) {
                                break;
                            }
                        }
                        if (j != disableLen) {
                            Logger2.info("loadVideoConfig", "find current model from disable list,so disable hardwareEncode");
                            mIsPtvFilterSupported = false;
                        }
                        return;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same brand-then-disable-list scheme, applied to `mIsSupportHardwareEncode`; the flag is
     * reset to true before each parse.
     */
    private static void loadHardwareEncodeConfig(JSONObject data) {
        try {
            mIsSupportHardwareEncode = true;
            if (data != null && data.has("brands")) {
                JSONArray brandArray = data.getJSONArray("brands");
                int len = brandArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject brandObj = brandArray.optJSONObject(i);
                    String brand = brandObj.getString("brand");
                    if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(Build.BRAND)) {
                        JSONArray disableArray = brandObj.getJSONArray("disable");
                        int disableLen = disableArray.length();
                        int j = 0;
                        for (; j < disableLen; j++) {
                            String model = disableArray.getString(j);
                            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(Build.MODEL)) {
                                break;
                            }
                        }
                        if (j != disableLen) {
                            Logger2.info("loadVideoConfig", "find current model from disable list,so disable hardwareEncode");
                            mIsSupportHardwareEncode = false;
                        }
                        return;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static long getQQFiltBegin() {
        return mQQFilterBegin;
    }

    public static long getQQFiltEnd() {
        return mQQFilterEnd;
    }

    /**
     * Both values are reset to 0 before reading, so a section without "end" yields end 0 even if
     * an earlier load had one. A value `getLong` cannot read leaves the remaining fields at 0.
     */
    private static void loadCdnQQFilterConfig(JSONObject data) {
        try {
            mQQFilterBegin = 0;
            mQQFilterEnd = 0;
            if (data != null) {
                if (data.has("begin")) {
                    mQQFilterBegin = data.getLong("begin");

                }
                if (data.has("end")) {
                    mQQFilterEnd = data.getLong("end");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only `mIsSupportBeauty` is reset; the white and skin values keep their previous numbers when
     * their keys are absent. Both values are applied before the brand scan, so they are set even
     * on a device that is then disabled. A bad "whiteValue" skips the skin value and the scan.
     */
    private static void loadBeautyConfig(JSONObject data) {
        try {
            mIsSupportBeauty = true;
            if (data != null) {
                if (data.has("whiteValue")) {
                    mBeautyWhiteValue = data.getInt("whiteValue");
                }

                if (data.has("skinValue")) {
                    mBeautySkinValue = data.getInt("skinValue");
                }

                if (data.has("brands")) {
                    JSONArray brandArray = data.getJSONArray("brands");
                    int len = brandArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject brandObj = brandArray.optJSONObject(i);
                        String brand = brandObj.getString("brand");
                        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(Build.BRAND)) {
                            JSONArray disableArray = brandObj.getJSONArray("disable");
                            int disableLen = disableArray.length();
                            int j = 0;
                            for (; j < disableLen; j++) {
                                String model = disableArray.getString(j);
                                if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(Build.MODEL)) {
                                    break;
                                }
                            }
                            if (j != disableLen) {
                                Logger2.info("loadVideoConfig", "find current model from disable list,so disable beauty function");
                                mIsSupportBeauty = false;
                            }
                            return;
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A flat list of models with no brand check: any entry equal to `Build.MODEL` ignoring case
     * disables OpenGL ES use, whatever the brand.
     */
    private  static void loadDisableOpenglesConfig(JSONObject data) {
        try {
            mIsSupportOpenglesAPI = true;
            if (data != null && data.has("models")) {
                JSONArray modelsArray = data.getJSONArray("models");
                int len = modelsArray.length();
                for (int j = 0; j < len; j++) {
                    String model = modelsArray.getString(j);
                    if (!TextUtils.isEmpty(model)
                        && model.equalsIgnoreCase(Build.MODEL)) {
                        Logger2.info("loadVideoConfig", "find current model from disable list,so disable opengles api");
                        mIsSupportOpenglesAPI = false;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An "enable" of false turns recording off and skips the brand list entirely. When it is true,
     * the brand list can still disable this device. Unlike the other brand scans there is no
     * return after a matching brand, so every entry for this brand is checked and a model in any
     * of them disables recording.
     */
    private static void loadScreenRecordConfig(JSONObject data) {
        try {
            mIsEnableScreenRecord = true;
            if (data != null) {
                if (data.has("enable")) {
                    mIsEnableScreenRecord = data.getBoolean("enable");
                }
                if (mIsEnableScreenRecord) {
                    if (data.has("brands")) {
                        JSONArray brandArray = data.getJSONArray("brands");
                        int len = brandArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject brandObj = brandArray.optJSONObject(i);
                            String brand = brandObj.getString("brand");
                            if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(Build.BRAND)) {
                                JSONArray disableArray = brandObj.getJSONArray("disable");
                                int disableLen = disableArray.length();
                                int j = 0;
                                for (; j < disableLen; j++) {
                                    String model = disableArray.getString(j);
                                    if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(Build.MODEL)) {
                                        break;
                                    }
                                }
                                if (j != disableLen) {
                                    Logger2.info("loadVideoConfig", "find current model from disable list,so disable screenrecord function");
                                    mIsEnableScreenRecord = false;
                                }
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getMediaAVConfig() {
        return mMediaAVConfig;
    }

    public static String getFlowShortVideoConfig() {
        return mFlowShortVideoConfig;
    }

    /**
     * The callback stores the whole object, then hands each known section to its loader in a fixed
     * order. An absent section means its loader is not called, so its flag keeps its previous
     * value rather than being reset. A key whose value is not an object throws into the outer
     * catch, and every later section is skipped.
     */
    private static void loadVideoConfig() {
        OfflineUtils.loadJsonAsync("videoconfig_android.json", new DataCallback() {

            @Override
            public void onObject(JSONObject videoconfig_androidJson) {
                try {
                    mMediaAVConfig = videoconfig_androidJson;
                    Logger2.info("loadVideoConfig", "current device BRAND: %s, MODEL: %s", Build.BRAND, Build.MODEL);
                    Logger2.info("loadVideoConfig", "video config_android.json file context: ", videoconfig_androidJson.toString());

                    if (videoconfig_androidJson.has("flowshortvideo")) {
                        // The flowshortvideo read has its own try, so a failure there does not
                        // stop the sections that follow.
                        try {
                            mFlowShortVideoConfig = videoconfig_androidJson.getString("flowshortvideo");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    if (videoconfig_androidJson.has("videogear")) {
                        mVideoGearInfo = videoconfig_androidJson.getJSONObject("videogear");
                    }

                    if (videoconfig_androidJson.has("avException")) {
                        Config.loadAVException(videoconfig_androidJson.getJSONObject("avException"));
                    }

                    if (videoconfig_androidJson.has("camera")) {
                        Config.loadCameraConfig(videoconfig_androidJson.getJSONObject("camera"));
                    }
                    if (videoconfig_androidJson.has("hdencoder")) {
                        Config.loadHardwareEncodeConfig(videoconfig_androidJson.getJSONObject("hdencoder"));
                    }
                    if (videoconfig_androidJson.has("hddecoder")) {
                        Config.loadHardwareDecoderConfig(videoconfig_androidJson.getJSONObject("hddecoder"));
                    }
                    if (videoconfig_androidJson.has("cdnqqfilter")) {
                        Config.loadCdnQQFilterConfig(videoconfig_androidJson.getJSONObject("cdnqqfilter"));
                    }
                    if (videoconfig_androidJson.has("ptvfilter")) {
                        Config.loadPtvFilterConfig(videoconfig_androidJson.getJSONObject("ptvfilter"));
                    }
                    if (videoconfig_androidJson.has("beauty")) {
                        Config.loadBeautyConfig(videoconfig_androidJson.getJSONObject("beauty"));
                    }

                    if (videoconfig_androidJson.has("openglesdisable")) {
                        Config.loadDisableOpenglesConfig(videoconfig_androidJson.getJSONObject("openglesdisable"));
                    }

                    if (videoconfig_androidJson.has("screenrecord")) {
                        Config.loadScreenRecordConfig(videoconfig_androidJson.getJSONObject("screenrecord"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A top-level array is treated as a format error and no setting changes.
            @Override
            public void onArray(JSONArray array) {
                Logger2.info("loadVideoConfig", "loadVideoConfig format err");
            }

            @Override
            public void onText(String result) {
                Logger2.info("loadVideoConfig", "loadVideoConfig fail");
            }
        });
    }

    /**
     * load "硬解相关开关"
     */
    private static void loadHardwareAccConfig() {
        // Builds a key from model and OS release with spaces removed and lowercased, then checks
        // whether it contains any listed pattern normalized the same way. For example, MODEL "Ab
        // 12" and release "7.1" give "ab127.1", which contains the pattern "AB 12" normalized to
        // "ab12".
        OfflineUtils.loadJsonAsync("hardware_acc_closed.json", new DataCallback() {
            @Override
            public void onObject(JSONObject result) {
                try {
                    if ((result == null) || !result.has("models")) {
                        return;
                    }
                    JSONArray models = result.getJSONArray("models");
                    if (models == null) {
                        return;
                    }

                    String curModels = (Build.MODEL + Build.VERSION.RELEASE)
                            .replace(" ", "").toLowerCase();
                    int length = models.length();
                    Logger2.info(TAG, "length=" + length);
                    String curName = null;
                    for (int i = 0; i < length; i++) {
                        // `getString` coerces non-string elements to text, and empty patterns are
                        // skipped because "" would be contained in every key.
                        curName = models.getString(i);
                        if (TextUtils.isEmpty(curName)) {
                            continue;
                        }
                        if (curModels.contains(curName.replace(" ", "")
                                .toLowerCase())) {
                            closeHardwareAcced = true;
                            // One matching pattern is enough; the rest of the list is not checked.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    Logger2.info(TAG,
                            "loadHardwareAccConfig failed, json analysis failed");
                }

            }

            @Override
            public void onArray(JSONArray array) {
                Logger2.info(TAG, "JSONArray");
            }

            @Override
            public void onText(String str) {
                Logger2.info(TAG, str);
            }

        });

    }

    /**
     * load QQ好友在线通知
     */
    public static void loadQFriendNotifyConfig() {
        // Not started by `loadConfig`; callers invoke it themselves. Only the string "0" turns a
        // switch off, any other value leaves it as it was, and nothing here turns either switch
        // back on.
        OfflineUtils.loadJsonAsync("notify_qq_friend.json", new DataCallback() {
            @Override
            public void onObject(JSONObject result) {
                try {
                    if (result == null) {
                        Logger2.info(TAG, "json is null");
                        return;
                    }

                    Logger2.info(TAG, "notify_qq_friend, json="
                            + result.toString());
                    if (result.has("show_notify_view")) {
                        if ("0".equals(result.getString("show_notify_view"))) {
                            sShowQNotify = false;
                        }
                    }

                    if (result.has("show_part_notify")) {
                        if ("0".equals(result.getString("show_part_notify"))) {
                            sIsShowPartNotify = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onArray(JSONArray array) {
                Logger2.info(TAG, "notify_qq_friend format err");
            }

            @Override
            public void onText(String result) {
                Logger2.info(TAG, "notify_qq_friend fail");
            }
        });
    }

    /**
     * load model & version 关闭录制开关
     */
    private static void loadCloseVideoRecordConfig() {
        // This file is expected to hold a top-level array, so the work is done in `onArray`;
        // object and text results are only logged.
        OfflineUtils.loadJsonAsync("close_videorecord.json",
                new DataCallback() {

                    @Override
                    public void onText(String result) {
                        Logger2.info(TAG, "notify_qq_friend fail");
                    }

                    @Override
                    public void onObject(JSONObject result) {
                        Logger2.info(TAG, "notify_qq_friend format err");
                    }

                    @Override
                    public void onArray(JSONArray json) {
                        if (json == null) {
                            return;
                        }

                        String curModel = Build.MODEL.replace("\\*s", "");
                        String curVersion = Build.VERSION.RELEASE;
                        Logger2.info(TAG, "curModel=" + curModel
                                + ", curVersion=" + curVersion);

                        try {
                            JSONObject item = null;
                            for (int i = 0; i < json.length(); i++) {
                                item = json.getJSONObject(i);
                                if (item == null) {
                                    continue;
                                }

                                Logger2.info(TAG, "close_videorecord.json="
                                        + item.toString());
                                // Both model and version must equal the device values ignoring
                                // case. The first such entry sets the flag and returns, and an
                                // entry missing either key throws, ending the scan.
                                if (curModel.equalsIgnoreCase(item
                                        .getString("model"))
                                        && curVersion
                                        .equalsIgnoreCase(item
                                                .getString("version"))) {
                                    sIsCloseVideoRecord = true;
                                    return;
                                }
                            }

                        } catch (JSONException e) {
                            Logger2.printException(e);
                        }
                    }
                });
    }

    private static void loadHttpsHost() {


    }

    /**
     * load imsdk settings
     */
    public static void loadImsdkSettings() {
        // Only a present "b_imsdk_offine_push" changes the state: "0" turns offline push off and
        // any other string turns it on, so, unlike the notify switches, this one can be re-enabled
        // by a later load.
        OfflineUtils.loadJsonAsync("misc_ios.json",
                new DataCallback() {

                    @Override
                    public void onText(String result) {
                        Logger2.info(TAG, "load imsdk config failed");
                    }

                    @Override
                    public void onObject(JSONObject result) {

                        if (result == null) {
                            Logger2.info(TAG, "load imsdk json config failed, empty json content");
                        } else {
                            try {
                                if (result.has("b_imsdk_offine_push")) {
                                    if ("0".equals(result.getString("b_imsdk_offine_push"))) {
                                        Logger2.info(TAG, "imsdk_push_open");
                                        mImsdkPushStateOpened = false;
                                    } else {
                                        mImsdkPushStateOpened = true;
                                    }
                                }
                            } catch (JSONException e) {
                                Logger2.info(TAG, "exception occurs on solving imsdk open state setting json");
                            }
                        }

                    }

                    @Override
                    public void onArray(JSONArray array) {
                        Logger2.info(TAG, "load imsdk json config content error");
                    }
                });
    }

    public static JSONObject getAVConfig() {
        return mAVConfig;
    }

    public static boolean isSupportHardwareEncode() {
        return mIsSupportHardwareEncode;
    }

    public static boolean isSupportHardwareDecoder() {
        return mIsSupportHardwareDecoder;
    }

    public static boolean isPtvFilterSupported() {
        return mIsPtvFilterSupported;
    }

    public static boolean isSupportOpenglesAPI() {
        return mIsSupportOpenglesAPI;
    }

    public static boolean isSupportBeauty() {
        return mIsSupportBeauty;
    }

    /**
     * Returns null until a video config containing "videogear" has been parsed.
     */
    public static JSONObject getmVideoGearInfo() {
        return mVideoGearInfo;
    }

    public static boolean isSetRecordingHint() {
        return mIsSetRecordingHint;
    }
    public static int getBeautyWhiteValue() {
        return mBeautyWhiteValue;
    }

    public static int getBeautySkinValue() {
        return mBeautySkinValue;
    }

    public static boolean isImsdkStateOpened() {
        return mImsdkPushStateOpened;
    }

    /*--- qq live game*/
    private static GameInfoChangedListener gameInfoChangedListener;
    /**
     * Each game section is only parsed when its listener is already set at the moment the callback
     * runs; registering later does not replay the data.
     */
    private static GameWithFansListener gameWithFansChangedListener;
    private static GameActiveInfoListener mGameActiveInfoChangedListener;


    public static void setSupportGestureAsPlugin(boolean support) {
        isSupportGestureAsPlugin = support;
    }

    public static boolean getIsSupportGestureAsPlugin() {
        return isSupportGestureAsPlugin;
    }

    public static boolean isEnableScreenRecord() {
        return mIsEnableScreenRecord;
    }

    /**
     * Each listener receives the section's raw array unchanged.
     */
    public interface GameInfoChangedListener {
        void onGameInfoChanged(JSONArray gameinfo);
    }

    public interface GameWithFansListener {
        void onGamesWithFansChanged(JSONArray gamewithfans);
    }

    public static interface GameActiveInfoListener {
        void onGameActiveInfoChanged(JSONArray gameactive);
    }

    /**
     * `onObject` calls `saveSwitch` first, then handles each section in turn. slicephone,
     * privatemode and floatpermphone are parsed whether or not a listener exists, while the game
     * sections need their listeners. Each section has its own try, except the two encoding
     * sections, which share one, so one bad section does not skip the others.
     */
    public static void loadGameConfig() {
        OfflineUtils.loadJsonAsync("gamenowjson.json", new DataCallback() {

            public void onObject(JSONObject configJson) {
                // Runs unconditionally, so the stored switch is updated even when no fans listener
                // is registered.
                saveSwitch(configJson);
                Logger2.info("loadVideoConfig", "current device BRAND: %s, MODEL: %s", Build.BRAND, Build.MODEL);
                Logger2.info("loadVideoConfig", "gamenowjson.json file context: ", configJson.toString());
                if (configJson.has("slicephone")) {
                    Logger2.info(Config.TAG, "Parse :slicephone");
                    try {
                        parsSlicePhone(configJson.getJSONArray("slicephone"));
                    } catch (Exception e) {
                        Logger2.error(Config.TAG, e);
                    }
                }
                if (configJson.has("privatemode")) {
                    Logger2.info(Config.TAG, "Parse :" + "privatemode");
                    try {
                        JSONObject jsonObject = configJson.getJSONObject("privatemode");
                        // Both "landpic" and "portpic" are required; if either is missing, the
                        // listener gets no call.
                        String lPic = jsonObject.getString("landpic");
                        String pPic = jsonObject.getString("portpic");
                        Logger2.info(Config.TAG, "privatemode pic:" + lPic + "," + pPic);
                        if (mPVSPicListener != null) {
                            mPVSPicListener.onPrivateModePics(lPic, pPic);
                        } else {
                            Logger2.error(Config.TAG, "mPVSPicListener is null.");
                        }
                    } catch (JSONException e) {
                        Logger2.error(Config.TAG, e);
                    }
                }

                if (gameInfoChangedListener != null) {
                    if (configJson.has("gameinfo")) {
                        Logger2.info(Config.TAG, "Parse :" + "gameinfo");
                        try {
                            gameInfoChangedListener.onGameInfoChanged(configJson.getJSONArray("gameinfo"));
                        } catch (Exception e) {
                            Logger2.error(Config.TAG, e);
                        }
                    }
                }

                if (mGameActiveInfoChangedListener != null) {
                    if (configJson.has("gameactive")) {
                        Logger2.info(Config.TAG, "parse : gameactive");
                        try {
                            mGameActiveInfoChangedListener.onGameActiveInfoChanged(configJson.getJSONArray("gameactive"));
                        } catch (JSONException e) {
                            Logger2.error(Config.TAG, e);
                        }
                    }
                }

                if (gameWithFansChangedListener != null) {
                    if (configJson.has("gamewithfans")) {
                        Logger2.info(Config.TAG, "Parse :" + "gamewithfans");
                        try {
                            gameWithFansChangedListener.onGamesWithFansChanged(configJson.getJSONArray("gamewithfans"));
                        } catch (Exception e) {
                            Logger2.error(Config.TAG, e);
                        }
                    }
                }
                if (configJson.has("floatpermphone")) {
                    Logger2.info(Config.TAG, "Parse :" + "floatpermphone");
                    try {
                        parsFloatPhone(configJson.getJSONArray("floatpermphone"));
                    } catch (Exception e) {
                        Logger2.error(Config.TAG, e);
                    }
                }

                // The encoding sections are parsed only with a listener set. extraencodedata is
                // handled before baseencode, so the listener sees the type-1 result before the
                // type-0 result when both are present, and a failure in the first skips the
                // second.
                if (mAvOffConfigEvent != null) {
                    try {
                        if (configJson.has("extraencodedata")) {       //有多字节的
                            Logger2.info(Config.TAG, "Parse :" + "extraencodedata");
                            parseExtraEncodeDataPhone(configJson.getJSONArray("extraencodedata"));
                        }
                        if (configJson.has("baseencode")) {       // 是base
                            Logger2.info(Config.TAG, "Parse :" + "baseencode");
                            parsBaseEncodePhone(configJson.getJSONArray("baseencode"));
                        }
                    } catch (Exception e) {
                        Logger2.error(Config.TAG, e);
                    }
                }
            }

            public void onArray(JSONArray configJson) {
                Logger2.info("loadVideoConfig", "loadVideoConfig format err");
            }

            public void onText(String configJson) {
                Logger2.info("loadVideoConfig", "loadVideoConfig fail");
            }

        });
    }

    /**
     * question and answer are used both as the JSON keys read from each entry and as the map keys.
     * The caller's list is cleared and then filled with the file's entries, so repeated calls hold
     * each pair once. An entry missing a key ends the loop, but earlier entries stay in the list.
     */
    public static void loadNormalQA(final List<Map<String, String>> mQRhotList, final String question,
                                    final String answer) {
        OfflineUtils.loadJsonAsync("normalqajson.json", new DataCallback() {
            public void onObject(JSONObject configJson) {
                Logger2.info("loadVideoConfig", "loadNormalQA succeed");
                if (configJson.has("qanormal")) {
                    Logger2.info(Config.TAG, "Parse :" + "qanormal");
                    try {
                        JSONArray jsonArrayQA = configJson.getJSONArray("qanormal");
                        // The list is cleared only once "qanormal" has been fetched as an array,
                        // so a file without it leaves the caller's list untouched.
                        mQRhotList.clear();
                        for (int index = 0; index < jsonArrayQA.length(); index++) {
                            JSONObject qaObj = jsonArrayQA.getJSONObject(index);
                            if (qaObj != null) {
                                Map<String, String> map = new HashMap<>();
                                map.put(question, qaObj.getString(question));
                                map.put(answer, qaObj.getString(answer));
                                mQRhotList.add(map);
                            }
                        }
                    } catch (Exception e) {
                        Logger2.error(Config.TAG, e);
                    }
                }
            }

            public void onArray(JSONArray configJson) {
                Logger2.info("loadVideoConfig", "loadNormalQA format err");
            }

            public void onText(String configJson) {
                Logger2.info("loadVideoConfig", "loadNormalQA fail");
            }

        });
    }

    /* 云控悬浮窗权限提示机型 */
    private static void parsFloatPhone(JSONArray floatPhoneArray) {
        // Brand and model (read from "module") must equal the device values exactly, case
        // included. Only non-empty tips other than the literal "null" are stored. A matching entry
        // with unusable tips does not stop the loop, and when nothing qualifies, any tip stored
        // earlier stays in `StorageCenter`.
        try {
            JSONObject phoneInfo;
            for (int i = 0; i < floatPhoneArray.length(); i++) {
                phoneInfo = floatPhoneArray.getJSONObject(i);
                if (phoneInfo != null) {
                    String brand = phoneInfo.getString("brand");
                    String model = phoneInfo.getString("module");
                    String tips = phoneInfo.getString("tips");
                    if (Build.BRAND.equals(brand) && Build.MODEL.equals(model)
                            && tips != null && !tips.isEmpty() && !tips.equals("null")) {
                        StorageCenter.putString(Config.PHONE_FLOAT_PERMISS, tips);
                        return;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否对该手机品牌开启拆分管道，结果通过 mSlicePhoneListener 回调
     * true:开启采集拆分 false:不开启采集拆分
     */
    private static void parsSlicePhone(JSONArray slicePhoneArray) {
        // Only the brand is compared, so an entry for any model of this brand turns slicing on.
        // The listener gets true at the first brand match, or false after a full scan without one.
        // A missing "brand" or "module" key throws before any result, so the listener is not
        // called.
        try {
            JSONObject object;
            for (int i = 0; i < slicePhoneArray.length(); i++) {
                object = slicePhoneArray.getJSONObject(i);
                if (object != null) {
                    String brand = object.getString("brand");
                    String model = object.getString("module");
                    if (Build.BRAND.equals(brand)) {
                        if (mSlicePhoneListener != null) {
                            mSlicePhoneListener.onSlicePhoneResult(true);
                        }
                        return;
                    }
                }
            }
            if (mSlicePhoneListener != null) {
                mSlicePhoneListener.onSlicePhoneResult(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setter replaces the previous listener; passing null stops that section from being
     * parsed or delivered.
     */
    public static void setGameInfoChanged(GameInfoChangedListener gameInfoChangedListener) {
        Config.gameInfoChangedListener = gameInfoChangedListener;
    }

    public static void setGamesWithFansOfflineChanged(GameWithFansListener gameWithFansChangedListener) {
        Config.gameWithFansChangedListener = gameWithFansChangedListener;
    }

    public static void setGameActiveInfoChangedListener(GameActiveInfoListener listener) {
        Config.mGameActiveInfoChangedListener = listener;
    }

    /**
     * Stores the "switch" value of the first "gamewithfans" element under "gameSwitch". A missing
     * key, an empty array or a missing "switch" stores nothing and keeps the previous value.
     */
    public static void saveSwitch(JSONObject configJson) {
        try {
            JSONArray jsonArray = configJson.getJSONArray("gamewithfans");
            if (jsonArray.length() != 0) {
                JSONObject paraObj = jsonArray.getJSONObject(0);
                StorageCenter.putInt("gameSwitch", paraObj.getInt("switch"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 当前机型编码是否有多余的字段，结果通过 mAvOffConfigEvent 回调 */
    private static void parseExtraEncodeDataPhone(JSONArray extraEncodeArray) {
        // On an exact brand and model match the listener receives type 1, the entry's "extranums",
        // and an int array of "recnums" and "recbyte". For example,
        // {"extranums":2,"recnums":3,"recbyte":16} gives `onEncodeConfigResult(1, 2, null, [3,
        // 16])`. With no match it receives (1, 0, null, null).
        try {
            JSONObject extraobj;
            for (int i = 0; i < extraEncodeArray.length(); i++) {
                extraobj = extraEncodeArray.getJSONObject(i);
                if (extraobj != null) {
                    String brand = extraobj.getString("brand");
                    String model = extraobj.getString("module");
                    if (Build.BRAND.equals(brand) && Build.MODEL.equals(model)) {
                        Logger2.info(Config.TAG, "当前手机编码有多余的字段.");
                        if (mAvOffConfigEvent != null) {
                            // All three numbers are read while building the call; a missing one
                            // throws and the listener gets nothing for this section.
                            int extraData = extraobj.getInt("extranums");
                            mAvOffConfigEvent.onEncodeConfigResult(1, extraData, null,
                                    new int[]{
                                            extraobj.getInt("recnums"),
                                            extraobj.getInt("recbyte")
                                    });
                        }
                        return;
                    }
                }
            }
            if (mAvOffConfigEvent != null) {
                Logger2.info(Config.TAG, "当前手机编码无多余的字段.");
                mAvOffConfigEvent.onEncodeConfigResult(1, 0, null, null);
            }
        } catch (JSONException e) {
            Logger2.error(Config.TAG, e);
        }
    }

    private static void parsBaseEncodePhone(JSONArray baseEncodeData) {
        // A matching brand and model gives (0, 0, null, null), and no match gives (0, -1, null,
        // null), so the second argument tells the two cases apart.
        try {
            for (int i = 0; i < baseEncodeData.length(); i++) {
                JSONObject baseencobj = baseEncodeData.getJSONObject(i);
                if (baseencobj != null) {
                    String brand = baseencobj.getString("brand");
                    String model = baseencobj.getString("module");
                    if (Build.BRAND.equals(brand) && Build.MODEL.equals(model)) {
                        Logger2.info(Config.TAG, "当前编码方式为base.");
                        if (mAvOffConfigEvent != null) {
                            mAvOffConfigEvent.onEncodeConfigResult(0, 0, null, null);
                        }
                        return;
                    }
                }
            }
            if (mAvOffConfigEvent != null) {
                Logger2.info(Config.TAG, "当前编码方式不为base.");
                mAvOffConfigEvent.onEncodeConfigResult(0, -1, null, null);
            }
        } catch (JSONException e) {
            Logger2.error(Config.TAG, e);
        }
    }

    public static interface SlicePhoneListener {
        void onSlicePhoneResult(boolean isContain);
    }

    public interface PrivateModePicListener {
        void onPrivateModePics(String lPic, String pPic);
    }

    /**
     * In the calls shown here the first argument is 1 for extra-data results and 0 for base
     * results, `ipStr` is always null, and `recData` is either null or an int array of two values.
     */
    public interface AvOffConfigListener {
        void onEncodeConfigResult(int isBase, int extraData, String ipStr, Object recData);
    }

    public static void setSlicePhoneListener(SlicePhoneListener lis) {
        mSlicePhoneListener = lis;
    }

    /**
     * Receives the landscape and portrait picture strings from the privatemode section the next
     * time the game config is delivered.
     */
    public static void setPrivateModeStillPicListener(PrivateModePicListener lis) {
        mPVSPicListener = lis;
    }

    public static void setAvOffConfigEventListener(AvOffConfigListener lis) {
        mAvOffConfigEvent = lis;
    }
}
