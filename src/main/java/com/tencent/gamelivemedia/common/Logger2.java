/*
 * Static logging front end with a single static listener slot shared by all callers. When a
 * LogListener is installed, each call is forwarded to it and its return value is passed back.
 * Otherwise the message goes to Android's Log at the matching level and -1 is returned.
 */
package com.tencent.gamelivemedia.common;

import android.util.Log;

public class Logger2 {

    private static LogListener listener = null;

    public static void setListener(LogListener l) {
        listener = l;
    }

    public static int debug(String tag, String format, Object... args) {
        if (listener != null) {
            return listener.debug(tag, format, args);
        } else {
            // Without a listener the args are never applied; only the raw format string is logged.
            Log.d(tag, format);
            return -1;
        }
    }

    public static int info(String tag, String format, Object... args) {
        if (listener != null) {
            return listener.info(tag, format, args);
        } else {
            Log.i(tag, format);
            return -1;
        }
    }

    public static int warn(String tag, String format, Object... args) {
        if (listener != null) {
            return listener.warn(tag, format, args);
        } else {
            Log.w(tag, format);
            return -1;
        }
    }

    public static int error(String tag, String format, Object... args) {
        if (listener != null) {
            return listener.error(tag, format, args);
        } else {
            Log.e(tag, format);
            return -1;
        }
    }

    /**
     * With no listener and a null throwable nothing is logged, and the call still returns -1.
     */
    public static int debugException(Throwable t) {
        if (listener != null) {
            return listener.debugException(t);
        } else {
            if (t != null)
                error("AVTrace", Log.getStackTraceString(t));
        }
        return -1;

    }

    /**
     * With a listener set, the tag is dropped and the throwable goes to debugException. Otherwise
     * the message and then the stack trace are logged as two separate error entries under the
     * given tag.
     */
    public static int logException(String tag, Throwable t) {
        if (listener != null) {
            return listener.debugException(t);
        } else {
            if (t != null) {
                // String.valueOf turns a null message into the text "null" instead of failing.
                error(tag, String.valueOf(t.getMessage()));
                error(tag, Log.getStackTraceString(t));
            }
        }
        return -1;

    }

}
