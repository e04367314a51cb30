package com.tencent.component.core.report;

import com.tencent.component.core.event.EventCenter;

/**
 * Hands a report (e.g. a ReportBundle) to whoever observes reports of its class on EventCenter,
 * such as ReportCenter.
 */
public class ReportSink {

    public static void report(Object report) {
        EventCenter.post(report);
    }
}
