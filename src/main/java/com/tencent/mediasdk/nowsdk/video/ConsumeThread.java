/*
 * One worker thread polls the queue with a 40 ms timeout, hands each non-null element to the data
 * listener, then sleeps mTimes ms if an interval is set. When it may not poll and no interval is
 * set, it sleeps 5 ms so it does not spin. The status listener hears start and exit from the
 * worker, and pause from the caller's thread. start resumes a paused worker without creating a new
 * one; stop ends it through the flag and an interrupt.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.nowsdk.common.IThreadWorkStatus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A worker thread that takes elements from a queue and hands each to the data listener. After
 * each round it sleeps the interval set by setTimes (ms, 0 = none). The poll policy can hold it
 * back; pause() keeps it alive without taking elements.
 */
public class ConsumeThread<T> {
    private final BlockingQueue<T> mQueue;
    /**
     * Read on every round, so a new interval takes effect on the next pass.
     */
    private volatile int mTimes = 0;
    private volatile boolean mRunning = false;
    private volatile boolean mPaused = false;
    private IDataArrived<T> mDataListener;
    private IThreadWorkStatus mStatusListener;
    private IConsumeThreadPloy mPloy;
    private Thread mThread;

    public ConsumeThread(BlockingQueue<T> queue) {
        mQueue = queue;
    }

    public void setTimes(int times) {
        mTimes = times;
    }

    public void setOnDataArrivedListener(IDataArrived<T> listener) {
        mDataListener = listener;
    }

    public void setOnStatusChangedListener(IThreadWorkStatus listener) {
        mStatusListener = listener;
    }

    public void setConsumePloy(IConsumeThreadPloy ploy) {
        mPloy = ploy;
    }

    /**
     * The pause flag is cleared before the running check, so start also resumes a paused worker.
     */
    public synchronized void start() {
        mPaused = false;
        if (mRunning) {
            return;
        }
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "ConsumeThread");
        mThread.start();
    }

    public void pause() {
        mPaused = true;
        IThreadWorkStatus l = mStatusListener;
        if (l != null) {
            l.onThreadPause();
        }
    }

    public synchronized void stop() {
        // The interrupt breaks a poll or sleep at once; otherwise the cleared flag ends the loop
        // after the current round.
        mRunning = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    /** Empties the queue. */
    public void clean() {
        mQueue.clear();
    }

    private void loop() {
        IThreadWorkStatus status = mStatusListener;
        if (status != null) {
            status.onThreadStart();
        }
        try {
            while (mRunning) {
                // The pause flag and the policy are read on every round, so they can change while
                // the worker runs.
                boolean canPoll = !mPaused && (mPloy == null || mPloy.isCanPollDataElement());
                if (canPoll) {
                    // The timeout lets the loop recheck the pause, policy and running flags while
                    // the queue stays empty.
                    T item = mQueue.poll(40, TimeUnit.MILLISECONDS);
                    if (item != null && mDataListener != null) {
                        mDataListener.OnDataArrived(item);
                    }
                } else if (mTimes <= 0) {
                    // Without an interval, a held-back round sleeps 5 ms; with one, the sleep
                    // below already paces the loop.
                    Thread.sleep(5);
                }
                if (mTimes > 0) {
                    Thread.sleep(mTimes);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
        // Read again because the listener may have been replaced while the loop ran; this also
        // runs after an interrupt.
        status = mStatusListener;
        if (status != null) {
            status.onThreadExit();
        }
    }
}
