package com.tencent.component.core.log;

/**
 * Logger2 with the logX names some files use.
 */
public class LogUtil extends Logger2 {

    public static void logDebug(String tag, Object msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logWarn(String tag, Object msg, Object... args) {
        warn(tag, msg, args);
    }

    public static void logError(String tag, Object msg, Object... args) {
        error(tag, msg, args);
    }
}
