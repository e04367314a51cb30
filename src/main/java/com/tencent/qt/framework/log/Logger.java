/*
 * Each level method sends the message to logcat and then appends a timestamped line to the file at
 * this Logger's path. getLogger keeps one instance per path in a static map. write is synchronized
 * on that instance, so lines from different threads to one file don't interleave. The file is
 * opened and closed for every line.
 */
package com.tencent.qt.framework.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Logs to logcat and appends the same lines to one file. One Logger per file path.
 */
public class Logger {
    private static final Map<String, Logger> sLoggers = new HashMap<String, Logger>();
    private final String path;
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized write.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private Logger(String path) {
        this.path = path;
    }

    public static synchronized Logger getLogger(String path) {
        Logger logger = sLoggers.get(path);
        // HashMap accepts a null path as a key; that logger goes to logcat only, because write
        // returns early.
        if (logger == null) {
            logger = new Logger(path);
            sLoggers.put(path, logger);
        }
        return logger;
    }

    public void v(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
        write("W", tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    public void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
        write("E", tag, Log.getStackTraceString(t));
    }

    /** Records a numbered trace point. */
    public void trace(int cmd) {
        // Trace points go only to the file, not to logcat.
        write("T", "trace", String.valueOf(cmd));
    }

    private synchronized void write(String level, String tag, String msg) {
        if (path == null) {
            return;
        }
        PrintWriter out = null;
        try {
            // true opens the file in append mode. Each line reads as time, level/tag, then the
            // message, with the time as month-day hour:minute:second.milliseconds.
            out = new PrintWriter(new FileWriter(path, true));
            out.println(format.format(new Date()) + " " + level + "/" + tag + ": " + msg);
        } catch (IOException e) {
            // the log file is best effort
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
