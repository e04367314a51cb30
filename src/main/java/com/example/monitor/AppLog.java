/*
 * Routes info, error and exception logs to one process-wide LogSink2 when one is set, otherwise to
 * the platform log or the exception's stack trace.
 */
package com.example.monitor;

import android.util.Log;

public class AppLog {
    private static LogSink2 sink = null;

    public static void setSink(LogSink2 s) {
        sink = s;
    }

    public static void  logError(String tag,String string){
        if (sink == null) {
            Log.e(tag,string);
        }else {
            sink.logError(tag, string);
        }
    }

    public static void  logInfo(String tag,String string){
        if (sink == null) {
            Log.i(tag,string);
        }else {
            sink.logInfo(tag, string);
        }
    }

    /**
     * Without a sink, key and comment are dropped and only the stack trace is printed.
     */
    public static void logException(String key, Exception e, String comment) {
        if (sink == null) {
            e.printStackTrace();
        }else {
            sink.logException(key, e, comment);
        }
    }

}
