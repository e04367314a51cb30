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
    int startCommandState;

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

    public void setStartCommandState(int state) {
        startCommandState = state;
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
