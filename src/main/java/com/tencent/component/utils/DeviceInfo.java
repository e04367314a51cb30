/*
 * Lazily looks up and caches device and app identity values in static fields: version name and
 * code, a persistent device id, IMEI, channel, carrier group and phone number. Every lookup goes
 * through sContext, so setContext must run before any getter. Some values are cached after the
 * first attempt even when it failed, while others are retried until a real value arrives.
 */
package com.tencent.component.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import com.tencent.component.core.log.Logger2;

public class DeviceInfo
{
  static Context sContext;
  public static long lastUpdateTime = 0L;
  static String sVersionName = null;
  static int sVersionCode = 0;
  private static String cacheDeviceId = null;
  public static String imei = null;
  public static String channel = null;
  public static int carrierType = -1;
  private static long oldTimestamp = 0L;
  static int networkType = -1;

  public static void setContext(Context context) {
    sContext = context;
  }
  /**
   * A failed lookup caches "unknown", so it is not retried later.
   */
  public static String getVersionName() {
    if (sVersionName == null)
      try {
        sVersionName = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
      } catch (Exception e) {
        sVersionName = "unknown";
      }
    return sVersionName;
  }
  /**
   * Zero means "not loaded", so a failed lookup is retried on each call.
   */
  public static int getVersionCode() {
    if (sVersionCode == 0) {
      try {
        sVersionCode = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
      }
    }
    return sVersionCode;
  }
  /**
   * Resolves the id in this order: the in-memory cache, then the saved device_id preference in
   * "saveUser", then a newly derived id. A derived id is the UUID of the android id hash (high 64
   * bits) and the device id hash shifted up 32 bits OR the SIM serial hash (low 64 bits), with
   * hyphens removed to leave 32 hex characters. It is committed to preferences so later runs reuse
   * it.
   */
  public static String getDeviceId() {
    String deviceid = cacheDeviceId;

    if (deviceid == null) {
      SharedPrefsWrapper prefs = new SharedPrefsWrapper(sContext, "saveUser");
      String savedDeviceId = prefs.getPrefs().getString("device_id", "");
      if (!TextUtils.isEmpty(savedDeviceId)) {
        cacheDeviceId = savedDeviceId;
        return savedDeviceId;
      }
      TelephonyManager tm = (TelephonyManager)sContext.getSystemService("phone");
      String tmDevice = "";
      String tmSerial = "";
      String androidId = "";
      try {
        // Concatenating with "" turns a null result into the text "null". If getDeviceId throws,
        // both values stay empty.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        androidId = "" + Settings.Secure.getString(sContext.getContentResolver(), "android_id");
      } catch (Exception e) {
        androidId = tmDevice;
      }
      UUID deviceUuid = new UUID(androidId.hashCode(), (long) tmDevice.hashCode() << 32 | tmSerial.hashCode());
      deviceid = deviceUuid.toString().replaceAll("-", "");
      prefs.getPrefs().edit().putString("device_id", deviceid).commit();
      cacheDeviceId = deviceid;
    }
    return cacheDeviceId;
  }

  /**
   * A null result becomes an empty string, and underscores and hyphens are removed. Whatever
   * results, including an empty string, is cached for later calls.
   */
  public static String getImei() {
    if (imei == null) {
      TelephonyManager tm = (TelephonyManager)sContext.getSystemService("phone");
      try {
        imei = tm.getDeviceId();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (imei == null)
        imei = "";
      imei = imei.replace("_", "");
      imei = imei.replace("-", "");
    }
    return imei;
  }

  public static final String getChannel() {
    // An empty or null channel triggers a reread of the CHANNEL property from the channel.ini
    // asset on each call until one is found.
    if (TextUtils.isEmpty(channel)) {
      Properties channelProperties = new Properties();
      try {
        InputStream is = sContext.getAssets().open("channel.ini");
        channelProperties.load(is);
        channel = channelProperties.getProperty("CHANNEL");
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return channel;
  }

  /**
   * Sorts the IMSI prefix into groups 1, 2 or 3. It returns 0 for an empty IMSI, an unknown prefix
   * or any exception.
   */
  public static final int getOperatorType()
  {
    try {
      String imsi = ((TelephonyManager)sContext.getSystemService("phone")).getSubscriberId();
      if (!TextUtils.isEmpty(imsi)) {
        if ((imsi.startsWith("46000")) || (imsi.startsWith("46002")) || (imsi.startsWith("46007")))
          return 1;
        if ((imsi.startsWith("46001")) || (imsi.startsWith("46006")))
          return 2;
        if ((imsi.startsWith("46003")) || (imsi.startsWith("46005")) || (imsi.startsWith("46011")))
          return 3;
      }
    }
    catch (Exception e) {
      Logger2.printException(e);
    }
    return 0;
  }

  public static String getPhoneNumber() {
    TelephonyManager tm = (TelephonyManager)sContext.getSystemService("phone");
    String number = tm.getLine1Number();
    if (number != null) {
      // replace removes every occurrence of the prefix text, not just the leading one. A null
      // number becomes an empty string.
      if (number.startsWith("+86"))
        number = number.replace("+86", "");
      else if (number.startsWith("+086")) {
        number = number.replace("+086", "");
      }
    }
    else {
      number = "";
    }
    return number;
  }

  public static int dpToPx(Context context, float dp)
  {
    float density = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
    // = 5.
    return (int)(dp * density + 0.5F);
  }
}
