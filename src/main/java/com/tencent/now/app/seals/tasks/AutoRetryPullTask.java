/*
 * Pull task that re-runs itself after an error or a timeout. After the base handling, the same
 * instance is scheduled again on the executor three seconds later, up to maxRetries times.
 */
package com.tencent.now.app.seals.tasks;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.now.app.seals.SealsLogger;
import com.tencent.now.framework.channel.AFChannel;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AutoRetryPullTask
        <PullReqPB extends MessageMicro, PullRspPB extends MessageMicro>
        extends PullTask<PullReqPB, PullRspPB> {

    private static final long RETRY_INTERVAL_SECONDS = 3;
    private final int maxRetries;
    /**
     * Counts failures over the task's whole life and is never reset. With maxRetries 3, failures
     * one to three each schedule a rerun, and the fourth ends the task.
     */
    private final AtomicInteger retryCount;
    private final ScheduledExecutorService executor2;

    protected AutoRetryPullTask(
            ScheduledExecutorService executor, AFChannel channel,
            int cmd, int subCmd, int maxRetries) {
        super(executor, channel, cmd, subCmd);
        executor2 = executor;
        this.maxRetries = maxRetries;
        retryCount = new AtomicInteger(0);
    }

    @Override
    protected void onError(int code, String errorMsg) {
        super.onError(code, errorMsg);
        scheduleRetry();
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        scheduleRetry();
    }

    private void scheduleRetry() {
        int count = retryCount.incrementAndGet();
        if (count <= maxRetries) {
            SealsLogger.debug("AutoRetryPullTask", getClass().getSimpleName() + " 自动重试,第" + count + "次。");
            // Rescheduling this same instance keeps retryCount across attempts.
            executor2.schedule(this, RETRY_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }
}
