/*
 * Callback that ReporterHub fans each report out to, carrying a numeric code, event text, result
 * and optional extra object.
 */
package com.tencent.gamelivemedia.common.avdatareporter;

public interface ReportListener {
    void onReport(int code, String event, int result, Object extra);
}
