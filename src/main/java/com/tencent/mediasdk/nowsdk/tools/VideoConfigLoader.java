/*
 * Reads a JSON media configuration into static state once and serves it through static getters.
 * loadConfig sends each known top-level section to its own loader. Most loaders look up the
 * current Build.BRAND and Build.MODEL case-insensitively to switch a feature off; the PTU retouch
 * loader instead switches it on. The "opensdk" section is kept whole and searched by role on every
 * getVideoFormat or getAudioConfig call. Until loadConfig succeeds, every getter returns the field
 * defaults, and PTU retouch also depends on setPtuInitialized being called from outside.
 */
package com.tencent.mediasdk.nowsdk.tools;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.nowsdk.video.SystemDictionary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoConfigLoader {

    public static int cameraId = -1;
    public static String extraInfo = "";

    /**
     * Set only after every section of a loadConfig call has been applied; once true, later
     * loadConfig calls return at once, so a second configuration cannot replace the first.
     */
    private static boolean configLoaded = false;
    /**
     * Stored unchanged from loadConfig. opensdkConfig is serialized and re-parsed by Gson on each
     * getVideoFormat or getAudioConfig call, so those calls fall back to defaults while it is
     * null.
     */
    private static JSONObject opensdkConfig = null;
    private static JSONObject videoGearConfig = null;

    /**
     * Holds the first "camera.models" entry whose model matches this device. It stays null when no
     * entry matches or the section is absent.
     */
    private static JSONObject cameraConfig = null;
    /**
     * These flags default to true, and each loader sets its flag back to true before scanning. A
     * device is disabled only when it is listed, never by omission.
     */
    private static boolean hardwareEncodeEnabled = true;
    private static boolean hardwareDecodeEnabled = true;
    private static boolean beautyEnabled = true;
    private static boolean openGlEnabled = true;

    /**
     * Read from the matched camera entry's "useRecordingHint" key, and reset to true whenever a
     * model matches.
     */
    private static boolean useRecordingHint = true;

    /**
     * Defaults used when the "beauty" section is absent or lacks whiteValue/skinValue. Unlike
     * beautyEnabled, these are not reset when the beauty section is loaded.
     */
    private static int whiteLevel = 3;
    private static int skinLevel = 1;

    private static boolean ptuAllowed = true;
    /**
     * Screen-record defaults of 1280x720 at bitrate 1600. Each value is replaced only when its own
     * key is present in "screenrecord".
     */
    private static int screenBitrate = 1600;
    private static int screenWidth = 1280;
    private static int screenHeight = 720;

    /**
     * Each key serves twice: as the field name read from the "avException" object and as the key
     * written into SystemDictionary.
     */
    public static String streamBreakKey = "streamBreak"; // 推流大包检车key值
    public static String frameLostThresholdKey = "frameLostThreshold"; // 音画不同步丢帧次数判断阈值
    public static String frameLostDurationKey = "frameLostDuration"; // 音画不同步丢帧时长判断阈值

    /**
     * Both bounds are reset to 0 on every load of "cdnqqfilter", so a missing key reads as 0
     * rather than a stale value.
     */
    private static long cdnFilterBegin = 0;
    private static long cdnFilterEnd = 0;

    private static int ptuRetouchFlag = 0; // 是否灰度开关
    /**
     * Starts false and is changed only by setPtuInitialized. This gates isPtuRetouchEnabled but
     * not isPtuRetouchAvailable.
     */
    private static boolean ptuInitialized = false;

    /**
     * Stays at its default of true when the "UsePtuRetouch" section has no "brands" list. Once
     * that list exists, the device must be listed explicitly to keep it true.
     */
    private static boolean ptuEnabledForDevice = true; // 机型开关, 默认true

    /**
     * Only the camera loader uses this for matching; the brand loaders compare against Build.MODEL
     * directly, which gives the same string.
     */
    public static String getDeviceModel(){
        return Build.MODEL;
    }

    /**
     * Public so it can be called directly, and also called by loadConfig for the "avException"
     * section. A null argument does nothing, and keys missing from the object leave
     * SystemDictionary untouched.
     */
    public static void applyAvException(JSONObject exception_obj) {
        try {
            if (exception_obj != null) {
                // Keys are applied in order: streamBreak, frameLostThreshold, frameLostDuration.
                // If one value cannot be read as an int, getInt throws and the keys after it are
                // skipped.
                if (exception_obj.has(streamBreakKey)) {
                    SystemDictionary.instance().set(streamBreakKey, exception_obj.getInt(streamBreakKey));
                }

                if (exception_obj.has(frameLostThresholdKey)) {
                    SystemDictionary.instance().set(frameLostThresholdKey, exception_obj.getInt(frameLostThresholdKey));
                }

                if (exception_obj.has(frameLostDurationKey)) {
                    SystemDictionary.instance().set(frameLostDurationKey, exception_obj.getInt(frameLostDurationKey));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans "models" for the first entry whose "model" equals the device model, ignoring case. It
     * stores that whole entry as cameraConfig and takes its useRecordingHint. Entries with an
     * empty or missing model are skipped.
     */
    @SuppressWarnings("ConstantConditions")
    private static void loadCameraConfig(JSONObject _cameraItem) {
        try {
            if (_cameraItem != null && _cameraItem.has("models")) {
                JSONArray items = _cameraItem.getJSONArray("models");
                for (int i = 0; i < items.length(); i++) {
                    // getJSONObject throws when an element is not an object. The catch below then
                    // ends the whole scan, so later entries are never checked.
                    JSONObject each = items.getJSONObject(i);
                    String model = each.optString("model");
                    if (TextUtils.isEmpty(model)) {
                        continue;
                    }

                    // For example, a config model of "mi 6" matches a device reporting "MI 6",
                    // because compareToIgnoreCase returns 0.
                    if (model.compareToIgnoreCase(getDeviceModel()) == 0 ) {
                        Logger2.info("loadVideoConfig", "read avconfig success!");
                        cameraConfig = each;
                        useRecordingHint = true;
                        if (cameraConfig != null && cameraConfig.has("useRecordingHint")) {
                            useRecordingHint = cameraConfig.getBoolean("useRecordingHint");
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // cameraConfig is not cleared at the start, so this message only reflects that no match
        // has been stored so far.
        if (cameraConfig == null) {
            Logger2.info("loadAVConfig", "can not find camera config in config file");
        }
    }

    /**
     * Finds the first "brands" entry whose brand matches Build.BRAND and checks that entry's
     * "disable" list for Build.MODEL. Hardware decoding is turned off only on a match.
     */
    private static void loadHardwareDecodeConfig(JSONObject _hardwarecodecItem) {
        try {
            // Reset before parsing. If the brand entry lacks "brand" or "disable", the getter
            // throws, the catch runs, and decoding stays enabled.
            hardwareDecodeEnabled = true;
            if (_hardwarecodecItem != null && _hardwarecodecItem.has("brands")) {
                JSONArray items = _hardwarecodecItem.getJSONArray("brands");
                int i = 0, size = items.length();
                for (i = 0; i < size; ++i) {
                    JSONObject each = items.optJSONObject(i);
                    String _brand = each.getString("brand");
                    if (!TextUtils.isEmpty(_brand) && _brand.equalsIgnoreCase(Build.BRAND)) {
                        JSONArray _disableArray = each.getJSONArray("disable");
                        int j = 0, s = _disableArray.length();
                        for (j = 0; j < s; ++j) {
                            String _model = _disableArray.getString(j);
                            if (!TextUtils.isEmpty(_model) && _model.equalsIgnoreCase(Build.MODEL)) {
                                break;
                            }
                        }

                        // The inner loop leaves j below s only when it broke on a match. For
                        // disable ["A","B"] on model "b", it breaks at j=1 with s=2, so decoding
                        // is disabled; with no match, j ends equal to s=2 and the flag stays true.
                        if (j != s) {
                            Logger2.info("loadVideoConfig", "find current model from disable list,so disable hardwareEncode");
                            hardwareDecodeEnabled = false;
                        }

                        // Only the first matching brand entry is consulted. A later entry with the
                        // same brand is never read.
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same first-matching-brand and disable-list rule as the decode loader, but against
     * the "hdencoder" section and hardwareEncodeEnabled.
     */
    private static void loadHardwareEncodeConfig(JSONObject _hardwarecodecItem) {
        try {
            hardwareEncodeEnabled = true;
            if (_hardwarecodecItem != null && _hardwarecodecItem.has("brands")) {
                JSONArray items = _hardwarecodecItem.getJSONArray("brands");
                int i = 0, size = items.length();
                for (i = 0; i < size; ++i) {
                    JSONObject each = items.optJSONObject(i);
                    String _brand = each.getString("brand");
                    if (!TextUtils.isEmpty(_brand) && _brand.equalsIgnoreCase(Build.BRAND)) {
                        JSONArray _disableArray = each.getJSONArray("disable");
                        int j = 0, s = _disableArray.length();
                        for (j = 0; j < s; ++j) {
                            String _model = _disableArray.getString(j);
                            if (!TextUtils.isEmpty(_model) && _model.equalsIgnoreCase(Build.MODEL)) {
                                break;
                            }
                        }

                        if (j != s) {
                            Logger2.info("loadVideoConfig", "find current model from disable list,so disable hardwareEncode");
                            hardwareEncodeEnabled = false;
                        }

                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a begin/end pair of longs from "cdnqqfilter". Both are zeroed first, so a null
     * argument or a missing key leaves that bound at 0.
     */
    private static void loadCdnQqFilterConfig(JSONObject cdnfilter_obj) {
        try {
            cdnFilterBegin = 0;
            cdnFilterEnd = 0;
            if (cdnfilter_obj != null) {
                if (cdnfilter_obj.has("begin")) {
                    cdnFilterBegin = cdnfilter_obj.getLong("begin");
                }

                if (cdnfilter_obj.has("end")) {
                    cdnFilterEnd = cdnfilter_obj.getLong("end");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the optional whiteValue and skinValue levels, then uses the first-matching-brand
     * disable list to decide beautyEnabled.
     */
    private static void loadBeautyConfig(JSONObject _beautyItem) {
        try {
            // Only beautyEnabled is reset here. If whiteValue is present but a later key fails to
            // parse, the new whiteLevel is kept while parsing stops at the catch.
            beautyEnabled = true;
            if (_beautyItem != null) {
                if (_beautyItem.has("whiteValue")) {
                    whiteLevel = _beautyItem.getInt("whiteValue");
                }

                if (_beautyItem.has("skinValue")) {
                    skinLevel = _beautyItem.getInt("skinValue");
                }

                if (_beautyItem.has("brands")) {
                    JSONArray items = _beautyItem.getJSONArray("brands");
                    int i = 0, size = items.length();
                    for (i = 0; i < size; ++i) {
                        JSONObject each = items.optJSONObject(i);
                        String _brand = each.getString("brand");
                        if (!TextUtils.isEmpty(_brand) && _brand.equalsIgnoreCase(Build.BRAND)) {
                            JSONArray _disableArray = each.getJSONArray("disable");
                            int j = 0, s = _disableArray.length();
                            for (j = 0; j < s; ++j) {
                                String _model = _disableArray.getString(j);
                                if (!TextUtils.isEmpty(_model) && _model.equalsIgnoreCase(Build.MODEL)) {
                                    break;
                                }
                            }

                            if (j != s) {
                                Logger2.info("loadVideoConfig", "find current model from disable list,so disable beauty function");
                                beautyEnabled = false;
                            }

                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the shared brand/disable-list rule to the "openglesdisable" section. A listed device
     * model sets openGlEnabled to false.
     */
    private static void loadOpenGlConfig(JSONObject openGlItem) {
        try {
            openGlEnabled = true;
            if (openGlItem != null && openGlItem.has("brands")) {
                JSONArray items = openGlItem.getJSONArray("brands");
                int i = 0, size = items.length();
                for (i = 0; i < size; ++i) {
                    JSONObject each = items.optJSONObject(i);
                    String _brand = each.getString("brand");
                    if (!TextUtils.isEmpty(_brand) && _brand.equalsIgnoreCase(Build.BRAND)) {
                        JSONArray _disableArray = each.getJSONArray("disable");
                        int j = 0, s = _disableArray.length();
                        for (j = 0; j < s; ++j) {
                            String _model = _disableArray.getString(j);
                            if (!TextUtils.isEmpty(_model) && _model.equalsIgnoreCase(Build.MODEL)) {
                                break;
                            }
                        }

                        if (j != s) {
                            Logger2.info("loadVideoConfig", "find current model from disable list,so disable hardwareEncode");
                            openGlEnabled = false;
                        }

                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies bitrate, width and height from "screenrecord", each only when present. A non-int
     * value throws and skips the keys after it.
     */
    @SuppressWarnings("ConstantConditions")
    private static void loadScreenRecordConfig(JSONObject screenItem) {
        try {
            if (screenItem != null) {
                if (screenItem.has("bitrate")) {
                    screenBitrate = screenItem.getInt("bitrate");
                }

                if (screenItem.has("width")) {
                    screenWidth = screenItem.getInt("width");
                }

                if (screenItem.has("height")) {
                    screenHeight = screenItem.getInt("height");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the isUsePtuRetouch flag, then decides ptuEnabledForDevice from an allow-list. This is
     * the inverse of the other loaders: a listed model enables the feature rather than disabling
     * it.
     */
    private static void loadPtuRetouchConfig(JSONObject ptuItem) {
        try {
            if (ptuItem != null) {
                if (ptuItem.has("isUsePtuRetouch")) {
                    // Only the value 1 counts as on in isPtuRetouchEnabled and
                    // isPtuRetouchAvailable; 0 or any other int leaves the feature off.
                    ptuRetouchFlag = ptuItem.getInt("isUsePtuRetouch");
                }

                ////解析起始
                try {
                    // The inner try keeps an already-read flag in place if the brand list fails to
                    // parse. If it fails after the reset below, ptuEnabledForDevice stays false.
                    if (ptuItem != null && ptuItem.has("brands")) {
                        ptuEnabledForDevice = false; // 默认关闭
                        JSONArray items = ptuItem.getJSONArray("brands");
                        int i = 0, size = items.length();
                        for (i = 0; i < size; ++i) {
                            JSONObject each = items.optJSONObject(i);
                            String _brand = each.getString("brand");
                            if (!TextUtils.isEmpty(_brand) && _brand.equalsIgnoreCase(Build.BRAND)) {
                                JSONArray _enableArray = each.getJSONArray("enable");
                                int j = 0, s = _enableArray.length();
                                for (j = 0; j < s; ++j) {
                                    String _model = _enableArray.getString(j);
                                    if (!TextUtils.isEmpty(_model) && _model.equalsIgnoreCase(Build.MODEL)) {
                                        // For example, with enable ["X1","X2"] on model "x2", the
                                        // match at j=1 sets the device flag back to true. With no
                                        // match, it stays false.
                                        ptuEnabledForDevice = true;
                                        break;
                                    }
                                }

                                // As in the other loaders, only the first entry whose brand
                                // matches is checked, even when its enable list does not contain
                                // the model.
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ////解析结束
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point that applies each known top-level section in a fixed order. A null node, or one
     * whose string form is empty, is ignored without setting configLoaded.
     */
    public static void loadConfig(JSONObject jobjTopNode) {
        try {
            if (jobjTopNode == null || TextUtils.isEmpty(jobjTopNode.toString())) {
                return;
            }

            // Makes loading one-shot. State from the first successful call persists for the life
            // of the process.
            if (configLoaded) {
                return;
            }

            Logger2.info("loadVideoConfig", "current device BRAND: %s, MODEL: %s", Build.BRAND, Build.MODEL);
            Logger2.info("loadVideoConfig", "video config_android.json file context: ", jobjTopNode.toString());

            // Each section is fetched with getJSONObject. A present key whose value is not an
            // object throws, jumps to the catch, and skips every section after it.
            if (jobjTopNode.has("videogear")) {
                videoGearConfig = jobjTopNode.getJSONObject("videogear");
            }

            if (jobjTopNode.has("opensdk")) {
                opensdkConfig = jobjTopNode.getJSONObject("opensdk");
            }

            // 音画不同步/推流大包容错参数
            if (jobjTopNode.has("avException")) {
                // Applied before the camera and codec sections, so these SystemDictionary values
                // are set even if a later section fails to parse.
                applyAvException(jobjTopNode.getJSONObject("avException"));
            }

            if (jobjTopNode.has("camera")) {
                loadCameraConfig(jobjTopNode.getJSONObject("camera"));
            }

            if (jobjTopNode.has("hdencoder")) {
                loadHardwareEncodeConfig(jobjTopNode.getJSONObject("hdencoder"));
            }

            if (jobjTopNode.has("hddecoder")) {
                loadHardwareDecodeConfig(jobjTopNode.getJSONObject("hddecoder"));
            }

            if (jobjTopNode.has("cdnqqfilter")) {
                loadCdnQqFilterConfig(jobjTopNode.getJSONObject("cdnqqfilter"));
            }

            if (jobjTopNode.has("beauty")) {
                loadBeautyConfig(jobjTopNode.getJSONObject("beauty"));
            }

            if (jobjTopNode.has("openglesdisable")) {
                loadOpenGlConfig(jobjTopNode.getJSONObject("openglesdisable"));
            }

            if (jobjTopNode.has("screenrecord")) {
                loadScreenRecordConfig(jobjTopNode.getJSONObject("screenrecord"));
            }

            if (jobjTopNode.has("UsePtuRetouch")) {
                loadPtuRetouchConfig(jobjTopNode.getJSONObject("UsePtuRetouch"));
            }

            // Reached only if no section fetch threw. After a failure the flag stays false, so a
            // later call re-parses everything, including the sections that already succeeded.
            configLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw matched model entry, or null when no camera entry matched.
     */
    public static JSONObject getCameraConfig() {
        return cameraConfig;
    }

    /**
     * These getters report the last loaded state, or true before any load.
     */
    public static boolean isHardwareEncodeEnabled() {
        return hardwareEncodeEnabled;
    }

    public static boolean isHardwareDecodeEnabled() {
        return hardwareDecodeEnabled;
    }

    public static boolean isOpenGlEnabled() {
        return openGlEnabled;
    }

    public static JSONObject getVideoGearConfig() {
        return videoGearConfig;
    }

    public static boolean isUseRecordingHint() {
        return useRecordingHint;
    }

    public static int getWhiteLevel() {
        return whiteLevel;
    }

    public static int getSkinLevel() {
        return skinLevel;
    }

    /**
     * Builds capture parameters for a role from opensdk.data.conf. Each entry whose "role" string
     * equals the argument, ignoring case, copies fps, format_fix_height and format_fix_width into
     * a fresh CaptureParameter. Fields not found keep CaptureParameter's own defaults.
     */
    public static MediaParams.CaptureParameter getVideoFormat(String role) {
        MediaParams.CaptureParameter param = new MediaParams.CaptureParameter();
        try {
            // With opensdkConfig still null, this throws, and the broad catch returns an unfilled
            // param. A null role likewise fails in compareToIgnoreCase and yields defaults.
            String json = opensdkConfig.toString();
            JsonParser parser = new JsonParser();
            JsonObject jobjTopNode = parser.parse(json).getAsJsonObject();

            if (jobjTopNode != null) {
                JsonElement dataElement = jobjTopNode.get("data");
                if (dataElement != null && dataElement.isJsonObject()) {
                    JsonElement confElement = dataElement.getAsJsonObject().get("conf");
                    if (confElement != null && confElement.isJsonArray()) {
                        int size = confElement.getAsJsonArray().size();
                        // The loop does not stop at the first match. With two "anchor" entries
                        // giving fps 15 and then 20, the result is 20, while a width set only by
                        // the first entry survives.
                        for (int i = 0; i < size; i ++) {
                            JsonElement conf = confElement.getAsJsonArray().get(i);
                            if (conf != null && conf.isJsonObject()) {
                                JsonElement roleElement = conf.getAsJsonObject().get("role");
                                if (roleElement != null && roleElement.isJsonPrimitive() && roleElement.getAsJsonPrimitive().getAsString().compareToIgnoreCase(role) == 0) {
                                    JsonObject confObj = conf.getAsJsonObject();
                                    if (confObj != null) {
                                        JsonElement videoElement = confObj.get("video");
                                        if (videoElement != null && videoElement.isJsonObject()) {
                                            JsonElement fpsElement = videoElement.getAsJsonObject().get("fps");
                                            if (fpsElement != null) {
                                                // getAsInt throws for values that are not numbers.
                                                // The catch then returns param holding whatever
                                                // fields were already copied.
                                                param.fps = fpsElement.getAsInt();
                                            }

                                            JsonElement heightElement = videoElement.getAsJsonObject().get("format_fix_height");
                                            if (heightElement != null) {
                                                param.height = heightElement.getAsInt();
                                            }

                                            JsonElement widthElement = videoElement.getAsJsonObject().get("format_fix_width");
                                            if (widthElement != null) {
                                                param.width = widthElement.getAsInt();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Finds the same role entries as getVideoFormat and derives the toggle's enabled flag from the
     * audio "aec" value. Failures and missing data return the ToggleParams defaults.
     */
    public static MediaParams.ToggleParams getAudioConfig(String role) {
        MediaParams.ToggleParams param = new MediaParams.ToggleParams();
        try {
            String json = opensdkConfig.toString();
            JsonParser parser = new JsonParser();
            JsonObject jobjTopNode = parser.parse(json).getAsJsonObject();

            if (jobjTopNode != null) {
                JsonElement dataElement = jobjTopNode.get("data");
                if (dataElement != null && dataElement.isJsonObject()) {
                    JsonElement confElement = dataElement.getAsJsonObject().get("conf");
                    if (confElement != null && confElement.isJsonArray()) {
                        int size = confElement.getAsJsonArray().size();
                        for (int i = 0; i < size; i ++) {
                            JsonElement conf = confElement.getAsJsonArray().get(i);
                            if (conf != null && conf.isJsonObject()) {
                                JsonElement roleElement = conf.getAsJsonObject().get("role");
                                if (roleElement != null && roleElement.isJsonPrimitive() && roleElement.getAsJsonPrimitive().getAsString().compareToIgnoreCase(role) == 0) {
                                    JsonObject confObj = conf.getAsJsonObject();
                                    if (confObj != null) {
                                        JsonElement audioElement = confObj.get("audio");
                                        if (audioElement != null && audioElement.isJsonObject()) {
                                            JsonElement aecElement = audioElement.getAsJsonObject().get("aec");
                                            if (aecElement != null) {
                                                // Only an aec of exactly 1 enables the toggle; 0, 2
                                                // or any other int disables it. As with the video
                                                // fields, a later matching entry overrides an
                                                // earlier one.
                                                param.enabled = (aecElement.getAsInt() == 1);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Requires all three conditions: the config flag is 1, the device is allowed, and
     * setPtuInitialized(true) has been called. Before initialization this returns false even on an
     * allowed device.
     */
    public static boolean isPtuRetouchEnabled() {
        return ptuRetouchFlag == 1 && ptuEnabledForDevice && ptuInitialized;
    }

    /**
     * Same as isPtuRetouchEnabled without the initialization check, so it can tell whether the
     * feature could be used before initialization happens.
     */
    public static boolean isPtuRetouchAvailable() {
        return ptuRetouchFlag == 1 && ptuEnabledForDevice;
    }

    /**
     * Only this method changes ptuInitialized. Passing false turns isPtuRetouchEnabled off again
     * without affecting isPtuRetouchAvailable.
     */
    public static void setPtuInitialized(boolean initialized) {
        ptuInitialized = initialized;
    }
}
