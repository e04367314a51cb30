// Stand-in for the WNS SDK's static logger (not available): every name writes through the WNS log
// base (levels 1 verbose .. 16 error).
package com.tencent.wns.log;

public class WnsLogger {
    public static void v(String tag, String msg) {
        WnsLogBase.log(1, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        WnsLogBase.log(2, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        WnsLogBase.log(4, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        WnsLogBase.log(4, tag, msg, tr);
    }

    public static void info(String tag, String msg, Throwable tr) {
        i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        WnsLogBase.log(8, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        WnsLogBase.log(8, tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        WnsLogBase.log(16, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        WnsLogBase.log(16, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
