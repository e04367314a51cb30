package com.tencent.component.core.thread;

/**
 * Runs a task on the background thread of the given name (see BackgroundTaskRunner).
 */
public class ThreadCenter {

    public static void post(Runnable task, String threadName) {
        BackgroundTaskRunner.post(task, threadName);
    }
}
