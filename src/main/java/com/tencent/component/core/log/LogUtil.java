package com.tencent.component.core.log;

/**
 * Logger2 with the logX names some files use.
 */
public class LogUtil extends Logger2 {

    public static int logDebug(String tag, Object msg, Object... args) {
        return debug(tag, msg, args);
    }

    public static int logWarn(String tag, Object msg, Object... args) {
        return warn(tag, msg, args);
    }

    public static int logError(String tag, Object msg, Object... args) {
        return error(tag, msg, args);
    }
}
