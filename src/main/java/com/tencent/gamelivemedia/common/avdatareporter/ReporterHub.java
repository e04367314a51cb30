/*
 * Static broadcast list of report listeners. addReporter skips null and already-registered
 * listeners, and report calls each registered listener in insertion order with the same arguments.
 */
package com.tencent.gamelivemedia.common.avdatareporter;

import java.util.ArrayList;

public class ReporterHub {

    private static ArrayList<ReportListener> reporters = new ArrayList<>();

    public static void addReporter(ReportListener r) {
        if (r != null && !reporters.contains(r)) {
            reporters.add(r);
        }
    }

    public static void removeReporter(ReportListener r) {
        reporters.remove(r);
    }

    public static void report(int code, String event, int result, Object extra) {
        for (ReportListener r : reporters) {
            if (r != null) {
                r.onReport(code, event, result, extra);
            }
        }
    }
}
