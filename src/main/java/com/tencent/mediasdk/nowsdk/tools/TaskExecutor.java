/*
 * Wraps one static single-thread executor: tasks posted from any thread run one after another on
 * it, and this class never shuts it down.
 */
package com.tencent.mediasdk.nowsdk.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short callbacks off the calling (network) thread, one at a time in posting order.
 */
public class TaskExecutor {
    private static final TaskExecutor sInstance = new TaskExecutor();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public void post(Runnable task) {
        mExecutor.execute(task);
    }
}
