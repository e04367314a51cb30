package com.tencent.mediasdk.nowsdk.common;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A reentrant lock under the names the sync code calls.
 */
public class ObjectLock {
    private final ReentrantLock mLock = new ReentrantLock();

    public void Lock() {
        mLock.lock();
    }

    public void unLock() {
        if (mLock.isHeldByCurrentThread()) {
            mLock.unlock();
        }
    }
}
