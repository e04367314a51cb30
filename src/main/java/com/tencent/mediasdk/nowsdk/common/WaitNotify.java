/*
 * Hands a one-time wake-up from one thread to another through a flag guarded by a private monitor,
 * so a notify that comes before the wait is not lost.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * One-shot signal: doWait blocks until doNotify has been called, then clears the signal.
 */
public class WaitNotify {
    private final Object mMonitor = new Object();
    private boolean mSignalled = false;

    public void doWait() {
        synchronized (mMonitor) {
            while (!mSignalled) {
                try {
                    mMonitor.wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the wait ends; the signal is still
                    // cleared below, so an interrupted wait returns without a signal.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            mSignalled = false;
        }
    }

    public void doNotify() {
        synchronized (mMonitor) {
            mSignalled = true;
            mMonitor.notify();
        }
    }
}
