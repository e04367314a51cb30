// Stand-in for the WNS SDK's statistics reporter (not available): reports are kept in memory and
// written to the log when flushed; nothing leaves the device.
package com.tencent.wns.report;

import com.tencent.wns.client.WnsLog;
import com.tencent.wns.data.Client;

import java.util.ArrayList;
import java.util.List;

public class StatsManager {
    static final StatsManager instance = new StatsManager();

    final List<ReportParams> pending = new ArrayList<ReportParams>();
    Client client;

    public static StatsManager getInstance() {
        return instance;
    }

    public void init(Client client) {
        this.client = client;
    }

    public ReportParams createReportParams() {
        return ReportParams.obtain();
    }

    public synchronized void report(ReportParams params) {
        if (params != null) {
            pending.add(params);
        }
    }

    /**
     * One event of the uin: its command (key 10), uin (9), result code (11) and a value (12),
     * such as a count or a time cost.
     */
    ReportParams event(String event, long uin, int resultCode, int value) {
        ReportParams params = createReportParams();
        params.put(10, event);
        params.put(9, uin);
        params.put(11, resultCode);
        params.put(12, value);
        report(params);
        return params;
    }

    /** Reports a count; flushNow writes the pending reports out at once. */
    public void reportStat(String event, long uin, int resultCode, int count, boolean flushNow) {
        event(event, uin, resultCode, count);
        if (flushNow) {
            flush();
        }
    }

    public void reportEvent(String event, long uin, int resultCode, int timeCost) {
        event(event, uin, resultCode, timeCost);
    }

    public void setStartCommandState(int state) {
        WnsLog.info("StatsManager", "start command state " + state);
    }

    public synchronized void flush() {
        for (ReportParams p : pending) {
            WnsLog.info("StatsManager", java.util.Arrays.toString(p.getValues()));
        }
        pending.clear();
    }

    public void upload() {
        flush();
    }
}
