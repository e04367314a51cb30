/*
 * Stand-in for the Beacon statistics SDK (com.tencent.beacon.event.UserAction): events are logged
 * when logging is on; nothing is uploaded.
 */
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UserAction {
    private static boolean sLogAble;
    private static String sChannel;
    private static String sVersion;

    public static void setLogAble(boolean logAble, boolean detail) {
        sLogAble = logAble;
    }

    /**
     * The crashReport flag is ignored here, whereas Beacon's initUserAction turns on its crash
     * reporting when the flag is true.
     */
    public static void initUserAction(Context context, boolean crashReport) {
        if (sLogAble) {
            Log.i("UserAction", "init");
        }
    }

    public static void setChannelID(String channel) {
        sChannel = channel;
    }

    public static void setAppkey(String appKey) {
    }

    public static void setAPPVersion(String version) {
        sVersion = version;
    }

    public static synchronized boolean onUserAction(String name, boolean success, long elapse, long size,
                                                    Map<String, String> params, boolean realtime) {
        if (sLogAble) {
            Log.i("UserAction", name + " success=" + success + " channel=" + sChannel + " version=" + sVersion + " params=" + params);
        }
        return true;
    }
}
