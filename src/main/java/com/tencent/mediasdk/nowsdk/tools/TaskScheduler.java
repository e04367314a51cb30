/*
 * Lazily creates one HandlerThread and its Handler on the first getInstance call; post and
 * postDelayed queue work on that thread's Looper, and removeTask cancels pending posts of the same
 * Runnable.
 */
package com.tencent.mediasdk.nowsdk.tools;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the media SDK's timers and small jobs.
 */
public class TaskScheduler {
    private static TaskScheduler sInstance;
    private final Handler mHandler;

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("media_scheduler");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized TaskScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new TaskScheduler();
        }
        return sInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean post(Runnable task) {
        return mHandler.post(task);
    }

    public boolean postDelayed(Runnable task, long delayMs) {
        return mHandler.postDelayed(task, delayMs);
    }

    public void removeTask(Runnable task) {
        // Null is skipped; removal cancels only posts still waiting to run, not a task already
        // running.
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }
}
