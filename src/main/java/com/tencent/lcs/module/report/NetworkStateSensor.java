/*
 * Answers NetworkSensor queries from the system ConnectivityManager and TelephonyManager, which
 * are fetched once in the constructor. The access point and the coarse type name are read again
 * from the active network on every call. hasAvailableNetwork builds on getAccessPoint, while
 * toNetworkTypeName is a static mapping that NetworkTypeHelper reaches through getNetworkType.
 */
package com.tencent.lcs.module.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qt.framework.network.NetworkSensor;

import java.net.InetSocketAddress;

public class NetworkStateSensor implements NetworkSensor {

    Context context;
    ConnectivityManager connectivityManager;
    TelephonyManager telephonyManager;


    public NetworkStateSensor(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }


    @Override
    public String getAccessPoint() {
        // "None" comes back whenever no active network is connected. A connected Wi-Fi network
        // keeps its type name, while any other type is replaced by its extra-info string if that
        // is non-empty; a mobile network with extra info "abc" yields "abc", and one with empty
        // extra info yields its type name.
        String accessPoint = "None";
        {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                accessPoint = info.getTypeName();
                if (accessPoint != null && !accessPoint.equalsIgnoreCase("WIFI")) {
                    String extra = info.getExtraInfo();
                    if (extra != null && !extra.equals("")) {
                        accessPoint = extra;
                    }
                }
            }
        }
        return accessPoint;
    }


    @Override
    public String getNetworkType() {
        // A disconnected device also reports "2G", the same value as a slow mobile link.
        String type = "2G";
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            type = toNetworkTypeName(info.getType(), telephonyManager.getNetworkType());
        }
        return type;
    }


    @Override
    public InetSocketAddress getProxy() {
        // No proxy is ever reported.
        return null;
    }

    @Override
    public boolean hasAvailableNetwork() {
        String accessPoint = getAccessPoint();
        // A null type name from getAccessPoint also counts as unavailable, since TextUtils.isEmpty
        // is true for null.
        return !TextUtils.isEmpty(accessPoint) && !accessPoint.equals("None");

    }

    /**
     * 获取网络类型对应的字符串值
     */
    public static String toNetworkTypeName(int connectivityType, int networkInfoType) {
        // Only Wi-Fi and mobile are told apart; any other connectivity type keeps the "2G"
        // default.
        String netType = "2G";
        if (connectivityType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (connectivityType == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfoType) {
                // The listed CDMA, EVDO, HSPA-family, eHRPD and LTE subtypes are all reported as
                // "3G", so LTE gets no name of its own.
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD://android 4.x
                case TelephonyManager.NETWORK_TYPE_HSPAP://android 4.x
                case TelephonyManager.NETWORK_TYPE_LTE://4G
                    netType = "3G";
                    break;
                // UMTS is grouped with GPRS, EDGE, 1xRTT and iDEN as "2G", as is every unlisted
                // subtype through default.
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                default:
                    netType = "2G";
            }
        }
        return netType;
    }
}
