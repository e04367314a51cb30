/*
 * Stand-in for the QQ offline-package library's reporter: writes the report lines to the log;
 * flush(key) hands the timings gathered under key to the log and drops them.
 */
package com.tencent.biz.common.report;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineReport {
    private static final String TAG = "OfflineReport";
    private static final Map<String, List<String>> sTimings = new HashMap<String, List<String>>();

    public static synchronized void report(Context context, String bid, String path, int result, int value) {
        add("report bid=" + bid + " path=" + path + " result=" + result + " value=" + value);
    }

    public static synchronized void reportError(Context context, String bid, String path, int result, int code) {
        add("error bid=" + bid + " path=" + path + " result=" + result + " code=" + code);
    }

    public static synchronized void reportTime(String key, long startTime) {
        timing(key, "cost=" + (System.currentTimeMillis() - startTime));
    }

    public static synchronized void reportEvent(String key, int event, long time) {
        timing(key, "event" + event + "=" + time);
    }

    public static synchronized void flush(String key) {
        List<String> items = sTimings.remove(key);
        if (items != null) {
            add("timing " + key + " " + items);
        }
    }

    private static void timing(String key, String item) {
        List<String> items = sTimings.get(key);
        if (items == null) {
            items = new ArrayList<String>();
            sTimings.put(key, items);
        }
        items.add(item);
    }

    private static void add(String line) {
        Log.i(TAG, line);
    }
}
