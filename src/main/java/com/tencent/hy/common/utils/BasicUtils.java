/*
 * Static helpers that read app, device and network facts through a context stored by setContext.
 * Most other methods depend on that context, so setContext must be called before them. The methods
 * cover version info, a cached device id, count formatting, local IPv4 lookup, host-domain
 * extraction, permission checks and a network-type code. Failures are mostly logged or swallowed,
 * and a default such as "unknown", 0, "" or the permission fallback is returned instead.
 */
package com.tencent.hy.common.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class BasicUtils {

	private static final Pattern ipv4Pattern = Pattern
            .compile("^(25[0-5]|2[0-4]\\d|["
                    + "0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
	
	public static boolean isIpAddress(String ip) {
        return ipv4Pattern.matcher(ip).matches();
    }
	
	public static boolean isDebugBuild() {
        return true;
    }

    static Context context;
    public static String deviceId;
    
    public static void setContext(Context cxt) {
        context = cxt;
    }
    
    public static String getAppVersionName() {
        String versionName = "unknown";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Because isDebugBuild returns true, only the "LocalCompile" check decides this
            // branch; such a version name is used as a format string filled with the Android
            // release.
            if(isDebugBuild() && info.versionName.contains("LocalCompile")){
                versionName = String.format(info.versionName, Build.VERSION.RELEASE);
            } else {
                versionName = info.versionName;
            }

        } catch (Exception e) {
        }

        return versionName;
    }
    
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }
    
    
    public static String getDeviceId2() {
        // The id is fetched once and cached in the static field. A failed lookup caches "", so it
        // is never retried.
        if (deviceId == null) {
            try {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telManager.getDeviceId();
            } catch (Exception e) {
                Logger2.error("BasicUtil", e);
            }

            if (deviceId == null) {
                deviceId = "";
            }

            // Underscores and hyphens are stripped from the cached value.
            deviceId = deviceId.replace("_", "");
            deviceId = deviceId.replace("-", "");
        }

        return deviceId;
    }
    
    public static String formatCount(int count) {
        String result = null;
        // For example, 9999 gives "9999" and 12345 gives "1.2万" with one decimal place. Above
        // 10000000, integer division drops the decimal, so 10000001 gives "1000万", while exactly
        // 10000000 still takes the decimal branch and gives "1000.0万".
        if (count < 10000) {
            result = Integer.toString(count);
        } else if (count > 10000000) {
            result = String.format("%d万", count/10000);
        } else {
            double f = count / 10000d;
            result = String.format("%.1f万", f);
        }
        return result;
    }
    
    /**
     * 仅获得非回环网卡的IPV4地址，不要每次获取，请缓存起来
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address whose text passes the IPv4 pattern.
                    // IPv6 addresses fail that pattern and are skipped, and "" is returned when
                    // nothing matches or enumeration fails.
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (ipaddress != null && isIpAddress(ipaddress)) {
                            Logger2.info("BasicUtils", "getLocalIPAddress" + ipaddress);
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Logger2.error("getLocalIPAddress Error", ex.toString());
        } catch (NullPointerException ex) {
            Logger2.error("getLocalIPAddress Error", ex.toString());
        }
        return "";
    }
    public static String getMainDomain(final String host) {
        // Keeps the last two labels of the URL's host, lowercased.
        return getDomain(host, 1).toLowerCase();
    }
    
    public static boolean isNowRoomEnabled()
    {
        return AppConfig.isLoginEnabled();
    }
    
    public static String getNowRoomType()
    {
        String roomType = "sdk_now_room";
        switch(com.tencent.component.utils.AppConfig.getSdkId())
        {
            // Only sdk id 406 yields the "QQ_now_room" type; every other id yields the default.
            case 406:
                roomType = "QQ_now_room";
                break;
            default:
                roomType = "sdk_now_room";
                break;
        }
        return roomType;
    }
    
    public static String getDomain(final String url, final int level) {
        String retStr = "";

        if (!TextUtils.isEmpty(url) && level > 0) {
            try {
                final Uri uri = Uri.parse(url);
                if (uri.isHierarchical()) {
                    final String host = uri.getHost();
                    if (null != host) {
                        final String[] token = host.split("\\.");

                        if (token.length > 0) {
                            // Keeps level+1 trailing labels. For host a.b.c.d there are four
                            // tokens, so level 1 gives start max(0, 4-2)=2 and the result "c.d". A
                            // level larger than the label count starts at 0 and returns the whole
                            // host.
                            final int start = Math.max(0, token.length - (level + 1));

                            final StringBuilder buf = new StringBuilder(256);
                            buf.append(token[start]);
                            for (int i = start + 1; i < token.length; ++i) {
                                buf.append('.').append(token[i]);
                            }

                            retStr = buf.toString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger2.info("BasicUtils", "domain=" + retStr + ",level=" + level);
        return retStr;
    }

    public static boolean isPermissionGranted(Context context, String permisson) {
        boolean ret = true;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final int targetSdkVersion = pkgInfo.applicationInfo.targetSdkVersion;
            // From Android 6.0 on, apps targeting 6.0 or later are checked with the platform call,
            // and older targets use the support PermissionChecker. On earlier Android versions the
            // result is false. If the package lookup fails, ret stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android 6.0以上
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(permisson) != PackageManager.PERMISSION_GRANTED) {
                        ret = false;
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(context, permisson) != PermissionChecker.PERMISSION_GRANTED) {
                        ret = false;
                    }
                }
            } else {
                ret = false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger2.info("checkPermisson", "isSelfPermissionGranted: " + ret + " permission:" + permisson);
        return ret;
    }

    public static boolean hasOverlayPermission(Context context) {
        boolean hasPermission = false;
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return hasPermission;
            }
            // Calls checkOp reflectively with op code 24, the calling uid and the package name,
            // and returns true only when the result equals MODE_ALLOWED.
            Method method = appOps.getClass().getMethod("checkOp", int.class, int.class, String.class);
            if (method == null) {
                return hasPermission;
            }
            Integer result = (Integer) method.invoke(appOps, 24, Binder.getCallingUid(), context.getPackageName());
            // A null result throws while being unboxed. Like any other exception, it is swallowed
            // here and the code falls through to the manifest permission check.
            if (result == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        } catch (Exception e) {
        }

        hasPermission = isPermissionGranted(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
        return hasPermission;
    }

    public static int getNetworkTypeCode(Context context) {
        int type = 1;
        com.tencent.lcs.module.report.NetworkStateSensor helper = new com.tencent.lcs.module.report.NetworkStateSensor(context);
        // Maps "WIFI" to 2, "2G" to 3, "3G" to 4 and any other string to 1. A null type string
        // would throw at equals.
        String typeString = helper.getNetworkType();
        if (typeString.equals("WIFI")) {
            type = 2;
        } else if ((typeString.equals("2G"))) {
            type = 3;
        } else if ((typeString.equals("3G"))) {
            type = 4;
        } else {
            type = 1;
        }
        return type;
    }
}
