/*
 * Wraps ReentrantLock with a timed acquire that gives up instead of blocking forever. Each
 * successful Lock needs its own unLock, because the lock is reentrant.
 */
package com.tencent.mediasdk.nowsdk.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A reentrant lock that is given up after a timeout, under the names the sync code calls.
 */
public class ObjectLock {
    private final ReentrantLock mLock = new ReentrantLock();

    /** Waits at most timeoutMs for the lock; returns whether it was taken. */
    public boolean Lock(int timeoutMs) {
        try {
            // With timeoutMs of 0, this takes the lock only if it is free right now.
            return mLock.tryLock(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * A call without holding the lock, for example after Lock timed out, does nothing instead of
     * throwing.
     */
    public void unLock() {
        if (mLock.isHeldByCurrentThread()) {
            mLock.unlock();
        }
    }
}
