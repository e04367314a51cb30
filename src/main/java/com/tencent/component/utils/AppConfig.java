/*
 * Loads per-app settings from a bundled JSON asset into one static AppConfigDefaults instance that
 * every getter reads. init resets that instance and sets the app and SDK ids, then parses
 * appconfig/<appId>.json. After that it installs channel-keyed pay overrides and records the
 * storage path and package version code. If the asset is missing, is not a JSON object or lacks
 * any required key, the whole instance is rebuilt from defaults, keeping the app id and adding a
 * default operator list. Channel-dependent answers (pay offer id, guide download) also consult the
 * static channel string.
 */
package com.tencent.component.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.tencent.hy.common.CommonConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig
{
  /**
   * Swapped out wholesale by init and by the parse fallbacks, so callers should read it through
   * the getters rather than hold on to it.
   */
  static AppConfigDefaults config = new AppConfigDefaults();
  static int versionCode = 0;
  static String channel;
  static String externalStoragePath = null;

  /**
   * Zero is treated as 401. The SDK id is 401 for app 401 and 406 for app 2; otherwise it is
   * appId*16+2. For example, 1015 gives 16242, the default in AppConfigDefaults.
   */
  static void setAppId(int appId) {
    if (appId == 0)
      appId = 401;
    config.appId = appId;
    if (appId == 401)
      config.sdkId = 401;
    else if (appId == 2)
      config.sdkId = 406;
    else
      config.sdkId = (appId * 16 + 2);
  }

  /**
   * The order matters. The app id must be set before parseConfig because it names the asset file,
   * and initAppIdOverrides runs after it because a parse fallback replaces config and would drop
   * overrides installed earlier.
   */
  public static void init(Context context, int appId) {
    config = new AppConfigDefaults();
    setAppId(appId);

    long beginTime = System.currentTimeMillis();
    parseConfig(context);
    initAppIdOverrides();

    try {
      // If the storage lookup throws a RuntimeException, "." is used instead; any other Throwable
      // clears the path and is rethrown to the caller.
      externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    } catch (RuntimeException e) {
      externalStoragePath = ".";
    } catch (Throwable e) {
      externalStoragePath = null;
      throw e;
    }

    // If the package is not found, versionCode keeps its previous value (0 on first init).
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = pi.versionCode;
    }
    catch (PackageManager.NameNotFoundException e) {
    }

    long timeCost = System.currentTimeMillis() - beginTime;
    Log.v("appconfig_log", "appconfig init time consumed " + timeCost + "ms");
  }

  public static int getSdkId() {
    return config.sdkId;
  }

  public static String getQqAppId() {
    return config.qqAppId;
  }

  public static int getAppId() {
    return config.appId;
  }

  public static int getWtloginAppId() {
    return config.wtloginAppId;
  }

  public static int getWnsAppId() {
    return config.wnsAppId;
  }

  public static String getWeixinAppId() {
    return config.weixinAppId;
  }

  public static String getQqShareAppId() {
    return config.qqShareAppId;
  }

  public static String getWeixinShareAppId() {
    return config.weixinShareAppId;
  }

  /**
   * A per-channel override wins over the offer id parsed from JSON; overrides exist only when
   * sdkId is 406.
   */
  public static String getMidasOfferId() {
    if ((config.appIdOverrides != null) && (config.appIdOverrides.get(channel) != null)) {
      return (String)config.appIdOverrides.get(channel);
    }
    return config.midasOfferId;
  }

  public static boolean isLoginEnabled()
  {
    return config.loginEnabled;
  }

  public static boolean shouldShowGuideDownload() {
    // The qzone and kandian channel prefixes suppress the guide download whatever the JSON says.
    if ((channel != null) && ((channel.startsWith("qzone")) || (channel.startsWith("kandian"))))
    {
      return false;
    }
    return config.showGuideDownload;
  }

  public static boolean isLoginAvailable() {
    return isLoginEnabled();
  }

  /**
   * On success, values are written into the current config. On any failure the partly filled
   * instance is discarded, so a config never mixes parsed values with half-applied ones.
   */
  static void parseConfig(Context context) {
    Log.i("appconfig_log", "parseConfig:configElem.appid=" + config.appId);
    String configFile = config.appId + ".json";
    String json = readAsset(context, configFile);
    Log.v("appconfig_log", "get json content:\n" + json);
    Object jsonObject = parseJson(json);
    if ((jsonObject == null) || (!(jsonObject instanceof JSONObject))) {
      Log.e("appconfig", "json null");
      int appId = config.appId;
      config = new AppConfigDefaults();
      setAppId(appId);
      config.initDefaultOperators();
      return;
    }
    JSONObject root = (JSONObject)jsonObject;
    try {
      config.version = root.getString("version");
      // Login is on for every app id except 401, provided parsing reaches this point.
      config.loginEnabled = (config.appId != 401);

      JSONObject loginNode = root.getJSONObject("login");
      config.wtloginAppId = loginNode.getInt("wtlogin_appid");
      config.weixinAppId = loginNode.getString("weixin_appid");
      config.wnsAppId = loginNode.getInt("wns_appid");

      JSONObject shareNode = root.getJSONObject("share");
      config.qqShareAppId = shareNode.getString("qq_share_appid");
      config.weixinShareAppId = shareNode.getString("wexin_share_appid");

      JSONObject payNode = root.getJSONObject("pay");
      config.midasOfferId = payNode.getString("midas_offer_id");

      JSONObject roomNode = root.getJSONObject("room");
      JSONArray operatorsArr = roomNode.getJSONArray("operator");
      for (int i = 0; i < operatorsArr.length(); i++) {
        config.operators.add((String)operatorsArr.get(i));
        // The show_guidedownload operator is both stored in the list and turns on the
        // guide-download flag.
        if (operatorsArr.get(i).equals("show_guidedownload")) {
          config.showGuideDownload = true;
        }
      }
      // With org.json, a missing anchor_operator key throws JSONException here, which sends
      // control to the fallback below.
      operatorsArr = roomNode.getJSONArray("anchor_operator");
      if (operatorsArr != null) {
        for (int i = 0; i < operatorsArr.length(); i++) {
          config.anchorOperators.add((String)operatorsArr.get(i));
        }
      }

      JSONObject miscNode = root.getJSONObject("misc");
      // The misc keys are optional: has() guards them so that absent keys keep the defaults
      // instead of throwing.
      if (miscNode.has("using_default_pay")) {
        config.defaultPay = miscNode.getBoolean("using_default_pay");
      }
      if (miscNode.has("log_path"))
        config.logPath = miscNode.getString("log_path");
    }
    catch (Exception e)
    {
      // The fallback keeps the current app id and recomputes sdkId through setAppId before filling
      // in the default operators.
      int appId = config.appId;
      config = new AppConfigDefaults();
      setAppId(appId);
      config.initDefaultOperators();
      Log.e("appconfig_log", "parse error: " + e.getMessage());
    }
  }

  /**
   * Builds a fresh map on each call; only SDK id 406 gets entries, keyed by channel name.
   */
  static void initAppIdOverrides() {
    config.appIdOverrides = new HashMap();
    if (config.sdkId == 406) {
      config.appIdOverrides.put("qzone", "YOUR_QZONE_MIDAS_OFFER_ID");
      config.appIdOverrides.put("kandian", "YOUR_KANDIAN_MIDAS_OFFER_ID");
    }
  }

  /**
   * Reads appconfig/<fileName> and joins its lines without separators. On IOException it returns
   * an empty string, which parseJson turns into null and so into the defaults path.
   */
  public static String readAsset(Context context, String fileName)
  {
    StringBuilder sb = new StringBuilder();
    AssetManager assetManager = context.getAssets();
    BufferedReader bf;
    try {
      bf = new BufferedReader(new InputStreamReader(assetManager.open("appconfig/" + fileName)));
      String line = null;
      while ((line = bf.readLine()) != null) {
        sb.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
      sb.delete(0, sb.length());
    }
    return sb.toString().trim();
  }

  static Object parseJson(String configString) {
    if (configString == null) return null;
    configString = configString.trim();
    // strip a leading byte order mark
    if ((configString.length() > 0) && (configString.charAt(0) == 65279)) {
      configString = configString.substring(1);
    }
    // Only text that starts with { or [ is parsed. A top-level array is still rejected by
    // parseConfig's JSONObject check, and a parse error yields null.
    if (configString.startsWith("{")) {
      try {
        return new JSONObject(configString);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    else if (configString.startsWith("[")) {
      try {
        return new JSONArray(configString);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static boolean isDebugBuild() {
    return false;
  }

  public static boolean isTestEnv() {
    return CommonConfig.isTestEnv;
  }

  public static int getVersionCode() {
    return versionCode;
  }

  public static boolean isAppId1004() {
    return config.appId == 1004;
  }

  public static boolean isRoomApp() {
    return (config.appId == 1011) || (config.appId == 1012) || (config.appId == 1013);
  }

  public static boolean isAppId1011() {
    return config.appId == 1011;
  }

  public static boolean isAppId1012() {
    return config.appId == 1012;
  }

  public static boolean isAppId1013() {
    return config.appId == 1013;
  }

  public static boolean isAppId1006() {
    return config.appId == 1006;
  }

  public static String getRoomName() {
    // SDK id 406 maps to QQ_now_room; every other id maps to sdk_now_room.
    switch (getSdkId()) {
    case 406:
      return "QQ_now_room";
    }
    return "sdk_now_room";
  }

  /**
   * Holds the values used before or instead of a parsed file. The operator lists start empty and
   * are filled from JSON or by initDefaultOperators.
   */
  static class AppConfigDefaults
  {
    int appId = 1015;
    String version = "Main";

    int sdkId = 16242;
    int wtloginAppId = 1600001175;
    int wnsAppId = 1000476;
    String qqAppId = "YOUR_QQ_APP_ID";
    String weixinAppId = "YOUR_WEIXIN_APP_ID";
    String qqShareAppId = "YOUR_QQ_APP_ID";
    String weixinShareAppId = "YOUR_WEIXIN_APP_ID";
    String midasOfferId = "YOUR_MIDAS_OFFER_ID";


    Map<String, String> appIdOverrides = null;
    boolean loginEnabled = false;
    boolean defaultPay = true;
    boolean showGuideDownload = false;


    String logPath = "com.tencent.now";
    int minVersionCode = -1;
    int maxVersionCode = -1;

    List<String> anchorOperators = new ArrayList();
    List<String> operators = new ArrayList();

    public AppConfigDefaults() {
    }

    /**
     * Appends without clearing, so it is only called on newly built instances.
     */
    public void initDefaultOperators() {
      this.operators.add("show_chat");
      this.operators.add("show_privatemsg");
      this.operators.add("show_record");
      this.operators.add("show_share");
      this.operators.add("show_linkmic");
      this.operators.add("show_gift");
      this.anchorOperators.add("show_chat");
      this.anchorOperators.add("show_music");
      this.anchorOperators.add("show_record");
      this.anchorOperators.add("show_privatemsg");
      this.anchorOperators.add("show_more");
    }
  }
}
