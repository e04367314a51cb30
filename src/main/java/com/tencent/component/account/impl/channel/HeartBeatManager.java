/*
 * Keeps a periodic heartbeat for one account while running: start sets the running flag and sends
 * at once, and each outcome of a send schedules the next through BackgroundTaskRunner. A parsed
 * reply sets the delay from the server's next_time, while a parse failure, error or timeout waits
 * a fixed 60 seconds. stop only clears the flag, so a task already posted still runs but returns
 * without sending, which ends the chain. The sequence counter is never reset by start or stop.
 */
package com.tencent.component.account.impl.channel;

import com.tencent.component.utils.AppConfig;
import com.tencent.component.account.impl.common.AccountInfo2;
import com.tencent.component.account.impl.protocol.HeartBeatProtocol;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class HeartBeatManager {

    AccountInfo2 account;
    final String logTag = "hearbeat_log";
    final String heartbeatName = "heartbeat";
    /**
     * Seconds until the next heartbeat, rewritten by each parsed response. 60 is both the starting
     * value and the fallback.
     */
    AtomicLong nextIntervalSec = new AtomicLong(60);
    AtomicInteger heartbeatSeq = new AtomicInteger(0);
    AtomicBoolean running = new AtomicBoolean(false);

    public HeartBeatManager(AccountInfo2 account) {
        this.account = account;
    }


    public void start() {
        Logger2.error(logTag, "hear beat start");
        running.set(true);
        sendHeartbeat();
    }

    public void stop() {
        Logger2.error(logTag, "hear beat stop");
        running.set(false);
    }

    /**
     * One shared runnable is posted for every later heartbeat, so all rescheduling passes through
     * sendHeartbeat and its running check.
     */
    Runnable scheduleTask = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
        }
    };

    void sendHeartbeat() {
        // This check is what makes stop work, since posted tasks are not cancelled: the next
        // scheduled run returns here and posts nothing further.
        if (!running.get()) {
            return;
        }

        HeartBeatProtocol.HeartbeatReq req = new HeartBeatProtocol.HeartbeatReq();
        req.uid.set(account.uin);
        req.client_type.set(AppConfig.getSdkId());
        req.client_version.set(AppConfig.getVersionCode());
        // The first heartbeat after construction carries seq 0 and the next one carries 1.
        // getAndIncrement keeps the numbers distinct even if two sends overlap.
        int originSeq = heartbeatSeq.getAndIncrement();
        req.heartbeat_seq.set(originSeq);

        // Each of the three callbacks below posts exactly one follow-up, so every send leads to
        // one later send.
        new CsTaskBuilder().setCmdId(20739).setFlags(1).setResponseCallback(new ResponseCallback() {
            @Override
            public void onResponse(byte[] payload) {
                // A payload that fails to parse lands in the catch, which retries after 60 seconds.
                try {
                    HeartBeatProtocol.HeartbeatRsp resp = new HeartBeatProtocol.HeartbeatRsp();
                    resp.mergeFrom(payload);
                    nextIntervalSec.set(resp.next_time.get());
                    Logger2.debug(logTag, "heart beat rsp, next send time " + nextIntervalSec.get() + "s");
                    // the server may answer 0, fall back to 60 seconds then
                    if (0 == nextIntervalSec.get()) {
                        nextIntervalSec.set(60);
                    }
                    // Example: next_time 30 posts the task 30 × 1000 = 30000 ms later.
                    BackgroundTaskRunner.postDelayed(scheduleTask, (int)nextIntervalSec.get() * 1000, heartbeatName);
                } catch (Exception ex) {
                    Logger2.error(logTag, "heart beat rsp failed, next send time 60s");
                    BackgroundTaskRunner.postDelayed(scheduleTask, 60*1000, heartbeatName);
                }
            }
        }).setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                Logger2.error(logTag, "heart beat error, next send time 60s");
                BackgroundTaskRunner.postDelayed(scheduleTask, 60*1000, heartbeatName);
            }
        }).setTimeoutCallback(new TimeoutCallback() {
            @Override
            public void onTimeout() {
                Logger2.error(logTag, "heart beat timeout, next send time 60s");
                BackgroundTaskRunner.postDelayed(scheduleTask, 60*1000, heartbeatName);
            }
        }).sendMessage(req);

    }

}
