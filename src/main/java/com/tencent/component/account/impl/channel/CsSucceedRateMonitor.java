/*
 * Counts successful and failed channel requests and, once started, logs the success percentage
 * every 60 seconds before zeroing both counters. start posts the first report through
 * BackgroundTaskRunner under the monitor name. Each report posts itself again with the same delay,
 * and nothing here cancels it. The record methods and the report share the two counters under this
 * object's lock.
 */
package com.tencent.component.account.impl.channel;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;

public class CsSucceedRateMonitor {

    int successCount;
    int failCount;

    final String logTag = "csmonitor_log";
    final String monitorName = "csmonitor";

    // Logs the success rate once a minute, resets the counters and schedules itself again.
    Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            synchronized (CsSucceedRateMonitor.this) {
                // A minute with no traffic logs nothing, which also keeps the division below from
                // dividing by zero. Example: 45 successes and 5 failures give 4500/50, logged as
                // 90%(45/50), with integer division truncating any fraction.
                if (0 != successCount || 0 != failCount) {
                    Logger2.info(logTag, "cs succeed rate " + (successCount * 100)/(successCount + failCount) + "%(" + successCount + "/" + (successCount + failCount) + ")");
                }
                failCount = 0;
                successCount = 0;
            }
            BackgroundTaskRunner.postDelayed(this, 60*1000, monitorName);
        }
    };

    public void start() {
        successCount = 0;
        failCount = 0;
        BackgroundTaskRunner.postDelayed(reportTask, 60*1000, monitorName);
    }


    public synchronized void recordSuccess() {
        successCount++;
    }

    public synchronized void recordFailure(int cmdId, int msgKey, int retCode, boolean isAsync) {
        failCount++;
    }

    /**
     * Neither failure overload uses its arguments; each only adds one to the failure count.
     */
    public synchronized void recordFailure(int cmdId, int decodeRet) {
        failCount++;
    }

}
