// Stand-in for the WNS SDK's log reporter (not available; the real one uploads a log report to the
// report server at url): the report is written to the WNS log; nothing leaves the device.
package com.tencent.wns.service.report;

import com.tencent.wns.log.WnsLogger;

public class LogReporter {

    public static void report(long uin, String url, String logPath, long time, long flowId, int count, String title,
            String content, int category, String tag, long size, String extra, Object callback) {
        WnsLogger.i("LogReporter", "report " + tag + " uin=" + uin + ", to=" + url + ", time=" + time
                + ", flowid=" + flowId + ", title=" + title + ", content=" + content + ", extra=" + extra);
    }
}
