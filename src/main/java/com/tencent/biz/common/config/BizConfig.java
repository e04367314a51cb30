package com.tencent.biz.common.config;

import android.content.Context;

import com.tencent.now.app.freeflow.FreeFlowUtils;

/**
 * Switches of the live business layer (web pages, free flow, tips). init is called once by the
 * application.
 */
public class BizConfig {
    /** The non-wifi (4G) hint was shown once in this process; web pages pass it on. */
    public static boolean hasShow4GTips = false;

    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Free-flow url mapping is off unless the operator free-flow package is active. */
    public static boolean isFreeFlowDisabled() {
        return !FreeFlowUtils.getFreeFlow();
    }

    /** Business switch: when on, player urls are used as given (no free-flow mapping). */
    public static boolean isEnabled() {
        return isFreeFlowDisabled();
    }

    public static boolean shouldShowTips() {
        return true;
    }

    public static boolean isWebBackEnabled() {
        return true;
    }
}
