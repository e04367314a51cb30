/*
 * Uploads batches of stored report packets over the account's channel and keeps per-batch counters
 * that canSend uses to throttle the next round. sendPack resets the counters on a background
 * thread and then sends each packet less than a day old. Each send callback marks its packet
 * finished and forwards success or failure to the listener. canSend waits, for at most five
 * checks, while the last batch is unfinished, and it refuses once after a batch where more than
 * half the packets failed.
 */
package com.tencent.lcs.module.report;

import com.tencent.beacon.event.UserAction;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.core.storage.impl.ReportDataTable;
import com.tencent.component.interfaces.account.Account;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.module.account.AccountCenter;

import java.util.ArrayList;

public class ReportUploader implements ReportSender {

    /**
     * Counts consecutive canSend refusals caused by an unfinished batch; it resets when a send is
     * allowed or a new batch starts.
     */
    private int pendingChecks;
    private Account account;

    @Override
    public void send3(ArrayList<ReportDataTable> data) {
        final ArrayList<ReportDataTable> list = data;
        sendPack(list);
    }

    @Override
    public void setListener(ReportCallback listener) {
        this.listener = listener;
    }

    private ReportCallback listener;

    public ReportUploader() {

        pendingChecks = 0;
        totalSent = 0;
        errorCount = 0;
        timeoutCount = 0;
        List = 0;
        recentFailCount = 0;
        finishedCount = 0;
        // The account is read once at construction, so AccountCenter must exist by then, and later
        // account changes are not seen here.
        account = LcsRuntime.getInstance().getComponent(AccountCenter.class).getAccount();

    }

    //失败率
    private float failRate() {
        // Failed packets divided by batch size, or 0 for an empty batch; 3 failures in a batch of
        // 4 give 0.75.
        return (List == 0 ? 0.0F : (float) (recentFailCount * 1.0) / List);
    }

    //重置失败次数
    private void resetRecentFailures() {
        recentFailCount = 0;
    }

    //完成率
    private float completionRate() {
        // Answered or discarded packets divided by batch size; a batch size of 0 gives 1, so a
        // fresh uploader may send.
        return (List == 0 ? 1f : (float) (finishedCount * 1.0) / List);
    }

    private int totalSent;
    private int errorCount;
    private int timeoutCount;
    private int List; //同时发送的包数量
    private int recentFailCount;//发现失败的数量
    private int finishedCount;//包回包数量

    private void sendPack(ArrayList<ReportDataTable> list) {
        final ArrayList<ReportDataTable> tempList = list;
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                int count = tempList.size();
                ReportDataTable serverReportData;
                // Counters restart with each batch, so both rates describe only the latest send3
                // call.
                List = count;
                recentFailCount = 0;
                finishedCount = 0;
                pendingChecks = 0;
                for (int i = 0; i < count; i++) {
                    serverReportData = tempList.get(i); // 取得一个数据包
                    // Packets stamped more than 24 hours ago are dropped and counted as finished;
                    // they never reach the listener, so they are not stored again.
                    if (System.currentTimeMillis() - serverReportData.time_stamp > 24 * 3600 * 1000) {
                        Logger2.error("lcs_report_log", "Report data is more than 1 day, then Discard it!");
                        finishedCount++;
                        continue;
                    }

                    totalSent++;
                    Logger2.debug("lcs_report_log", "Begin Send: " + "retry = "
                            + serverReportData.send_fail_sum + ", totalCount = "
                            + totalSent + ", pos = " + i);
                    UserAction.onUserAction("NOW_REPORT_WNS_SEND", true, -1, -1,
                            null, false);
                    final ReportDataTable dt = serverReportData;
                    final int position = i;
                    // The callbacks below update the counters as each reply, error or timeout
                    // arrives, and canSend's completion check looks at those counters.
                    account.getChannelService().send(24678, 1,
                            serverReportData.report_data, new ChannelService.SendCallback() {
                        @Override
                        public void onSendData(byte[] bytes) {
                            Logger2.debug("lcs_report_log", "Send Finished "
                                            + position
                            );
                            finishedCount++;
                            listener.onSuccess();
                            UserAction.onUserAction(
                                    "NOW_REPORT_WNS_SEND_SUCCESS", true,
                                    -1, -1, null, false);
                        }

                        @Override
                        public void onSendError(int i, String s) {
                            // Errors and timeouts weigh the same in the fail rate; only their
                            // separate totals differ.
                            errorCount++;
                            recentFailCount++;
                            finishedCount++;
                            listener.onFail(dt);
                            Logger2.debug("lcs_report_log", "Send ERROR: "
                                    + s
                                    + ", count = " + errorCount + ", pos = "
                                    + position);
                            UserAction.onUserAction(
                                    "NOW_REPORT_WNS_SEND_ERROR", true, -1,
                                    -1, null, false);
                        }

                        @Override
                        public void onSendTimeout() {
                            timeoutCount++;
                            recentFailCount++;
                            finishedCount++;
                            listener.onFail(dt);
                            Logger2.debug("lcs_report_log",
                                    "Send Timeout: "
                                            + "count = " + timeoutCount + ", pos = "
                                            + position);
                            UserAction.onUserAction(
                                    "NOW_REPORT_WNS_SEND_TIMEOUT", true,
                                    -1, -1, null, false);
                        }
                    });
                }
            }
        });

    }

    @Override
    public boolean canSend() {
        // With 4 packets sent and 2 answered, completion is 0.5, so the call is refused and
        // pendingChecks rises; after five such refusals the sixth call skips this wait.
        if ((completionRate() < 1.0) && pendingChecks < 5) {
            ++pendingChecks;
            Logger2.debug("lcs_report_log", "Last Send is not Back");
            return false;
        }
        // A high fail rate refuses one round and clears the failures, so the next call can pass
        // once the batch has finished.
        if (failRate() > 0.5f) {
            Logger2.debug("lcs_report_log", "Last Send Fail rate is too High");
            resetRecentFailures();
            return false;
        }
        pendingChecks = 0;
        return true;
    }
}
