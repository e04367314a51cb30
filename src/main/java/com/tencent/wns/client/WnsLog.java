/*
 * Process-wide logger facade: static methods forward to one lazily created WnsLog instance, which
 * writes through a FileLogger at a fixed numeric level per severity. Construction registers the
 * instance and applies the preference-driven settings immediately.
 */
package com.tencent.wns.client;

import java.io.File;

import com.tencent.base.log.FileLogger;
import com.tencent.hy.common.utils.AppDirectoryContext;
import com.tencent.hy.common.utils.DirType;
import com.tencent.wns.log.WnsLogBase;

public class WnsLog extends WnsLogBase {

    public static WnsLog instance = null;

    /**
     * Lazy singleton with double-checked locking on WnsLog.class; the first call constructs and
     * registers the logger.
     */
    public static WnsLog getInstance() {
        if (instance == null) {
            synchronized (WnsLog.class) {
                if (instance == null) {
                    instance = new WnsLog();
                }
            }
        }
        return instance;
    }

    public final static void verbose(String tag, String message) {
        // Levels are powers of two: 1 verbose, 2 debug, 4 info, 8 warn, 16 error.
        getInstance().write(1, tag, message, null);
    }

    public final static void debug(String tag, String message) {
        getInstance().write(2, tag, message, null);
    }

    public final static void info(String tag, String message) {
        getInstance().write(4, tag, message, null);
    }

    public final static void warn(String tag, String message) {
        getInstance().write(8, tag, message, null);
    }

    public final static void warn(String tag, String message, Throwable tr) {
        getInstance().write(8, tag, message, tr);
    }

    public final static void error(String tag, String message) {
        getInstance().write(16, tag, message, null);
    }

    public final static void error(String tag, String message, Throwable tr) {
        getInstance().write(16, tag, message, tr);
    }

    public static void flush() {
        // Forwards to the inherited sync, which is called here to flush buffered output.
        getInstance().sync();
    }

    /** The app's log directory, where Logger2 writes the daily log files. */
    public static File getLogDir() {
        return new File(AppDirectoryContext.getDirPath2(DirType.log));
    }

    public WnsLog() {
        // The FileLogger starts at the inherited level field.
        logger = new FileLogger(level);

        register(this);

        // Calling the preference-change handler with null arguments applies its settings once, at
        // construction.
        onSharedPreferenceChanged(null, null);
    }
}
