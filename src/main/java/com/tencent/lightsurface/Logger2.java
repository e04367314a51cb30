package com.tencent.lightsurface;

import com.tencent.component.core.log.LogUtil;

public class Logger2 {

    public static boolean isEnabled() {
        // Always true, so every guarded log call runs. The level argument is ignored and
        // everything goes to warn.
        return true;
    }

    public static void log(String tag, int level, String msg) {
        LogUtil.warn(tag, msg);
    }

    public static void logException(String tag, int level, String msg, Exception e) {
        LogUtil.warn(tag, msg);
        LogUtil.printException(e);
    }
}
