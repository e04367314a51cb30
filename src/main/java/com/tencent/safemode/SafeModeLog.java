/*
 * Gates safe-mode logging behind a static flag that stays false until init runs in the main or WNS
 * process. log forwards to WnsLogBase only while the flag is set, so calls made before init, or in
 * any other process, are dropped.
 */
package com.tencent.safemode;

import android.content.Context;

import com.tencent.base.util.ProcessUtil;
import com.tencent.wns.client.WnsLog;
import com.tencent.wns.log.WnsLogBase;
import com.tencent.wns.log.WnsLogger;

public class SafeModeLog {

    public static boolean debugEnabled = false;

    public static void log(int level, String tag, String message, Throwable throwable) {
        if (debugEnabled) {
            WnsLogBase.log(level, tag, message, throwable);
        }
    }

    /**
     * The main process and the WNS process each log through their own WNS logger class before
     * turning logging on; any other process leaves it off.
     */
    public static void init(Context context) {
        if (ProcessUtil.isMainProcess(context)) {
            WnsLog.verbose("SafeMode", "initlog");
            debugEnabled = true;
        } else if (ProcessUtil.isWnsProcess(context)) {
            WnsLogger.verbose("SafeMode", "initlog");
            debugEnabled = true;
        }
    }
}
