/*
 * Declares a logging contract with an on/off check, per-level tag-plus-format methods returning an
 * int, and a method for logging a throwable.
 */
package com.tencent.mediasdk.nowsdk.tools;

public interface  Logger2 {
    boolean isLogEnabled();
    int logDebug(String tag, String format, Object... args);
    int logError(String tag, String format, Object... args);
    int logInfo(String tag, String format, Object... args);
    int logThrowable(Throwable throwable);
    int logVerbose(String tag, String format, Object... args);
    int logWarn(String tag, String format, Object... args);
}
