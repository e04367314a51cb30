/*
 * Settings made by init (directory, debug flag and process id) are read by every write call. write
 * builds the line text from the message, the optional format args and a throwable, then prints it
 * to logcat. When a directory is set, it also passes the text to appendToFile, which opens the
 * day's file, appends one prefixed line and closes it again. The log methods work before init,
 * writing to logcat only.
 */
package com.tencent.component.core.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Static logger of the app. Every line goes to android.util.Log. Once init has run, each line is
 * also appended to a file in a folder named after the day (yyyy-MM-dd, as LogSender zips it) in the
 * given log directory; debug and verbose lines
 * go to the file only when init was called with debug set. Each call returns what
 * android.util.Log.println returns (the number of bytes written to logcat).
 */
public class Logger2 {
    /**
     * SimpleDateFormat is not thread-safe; both formats are used only inside the synchronized
     * appendToFile.
     */
    private static final SimpleDateFormat FILE_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat LINE_TIME = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Volatile because write reads it without a lock; it stays null until init succeeds, which
     * keeps file output off.
     */
    private static volatile File logDir;
    private static boolean debugToFile;
    /**
     * The process id as text after init and empty before; it names the file and prefixes each file
     * line.
     */
    private static String processTag = "";

    public static synchronized void init(Context context, String dir, boolean debug) {
        // A null or uncreatable directory leaves any earlier settings in place; a later call may
        // switch to another directory.
        if (dir == null) {
            return;
        }
        File d = new File(dir);
        if (!d.exists() && !d.mkdirs()) {
            Log.e("Logger2", "log dir can not be created: " + dir);
            return;
        }
        logDir = d;
        debugToFile = debug;
        processTag = String.valueOf(android.os.Process.myPid());
    }

    public static boolean isReady() {
        return logDir != null;
    }

    public static int verbose(String tag, Object msg, Object... args) {
        return write(Log.VERBOSE, tag, msg, args);
    }

    public static int debug(String tag, Object msg, Object... args) {
        return write(Log.DEBUG, tag, msg, args);
    }

    public static int info(String tag, Object msg, Object... args) {
        return write(Log.INFO, tag, msg, args);
    }

    public static int warn(String tag, Object msg, Object... args) {
        return write(Log.WARN, tag, msg, args);
    }

    /** A Throwable as msg or as the last arg adds its stack trace. */
    public static int error(String tag, Object msg, Object... args) {
        return write(Log.ERROR, tag, msg, args);
    }

    /** Logs t with its stack trace at error level, under the tag "Exception". */
    public static int printException(Throwable t) {
        return write(Log.ERROR, "Exception", t);
    }

    /** Logs t with its stack trace at debug level, under the tag "Exception". */
    public static int debugException(Throwable t) {
        return write(Log.DEBUG, "Exception", t);
    }

    /**
     * The message is formatted with args when there are any; a Throwable as the message or as the
     * last arg adds its stack trace.
     */
    private static int write(int level, String tag, Object msg, Object... args) {
        Throwable tr = null;
        String text;
        if (msg instanceof Throwable) {
            tr = (Throwable) msg;
            // A Throwable passed as the message is logged as its getMessage text, "null" when it
            // has none, and any args are ignored.
            text = String.valueOf(tr.getMessage());
        } else {
            text = String.valueOf(msg);
            if (args != null && args.length > 0) {
                // The throwable stays among the format args, and String.format ignores surplus
                // args. Example: error(TAG, "send %s failed", 7, ex) gives "send 7 failed"
                // followed by the stack trace.
                if (args[args.length - 1] instanceof Throwable) {
                    tr = (Throwable) args[args.length - 1];
                }
                try {
                    text = String.format(text, args);
                } catch (IllegalFormatException ex) {
                    // Not a format string: the args are left out of the line.
                }
            }
        }
        if (tag == null) {
            tag = "null";
        }
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        int written = Log.println(level, tag, text);
        // INFO and above always reach the file; DEBUG and VERBOSE reach it only with debugToFile.
        if (logDir != null && (debugToFile || level >= Log.INFO)) {
            appendToFile(level, tag, text);
        }
        return written;
    }

    private static synchronized void appendToFile(int level, String tag, String text) {
        Date now = new Date();
        File dayDir = new File(logDir, FILE_DATE.format(now));
        // Created on each call, so the first line after midnight starts a new day folder; the
        // writer is reopened in append mode for every line.
        dayDir.mkdirs();
        File file = new File(dayDir, "app_" + processTag + ".log");
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(file, true));
            out.print(LINE_TIME.format(now));
            out.print(' ');
            out.print(processTag);
            out.print(' ');
            // Android levels 2 to 7 select V, D, I, W, E and A; the clamp keeps any other value
            // inside the string.
            out.print("VVVDIWEA".charAt(Math.max(0, Math.min(level, 7))));
            out.print('/');
            out.print(tag);
            out.print(": ");
            out.println(text);
        } catch (IOException ex) {
            // A failed file write is reported to logcat only and never reaches the caller.
            Log.e("Logger2", "write log file failed", ex);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
