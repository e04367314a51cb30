/*
 * Process-wide singleton that starts one HandlerThread on its first init and publishes that
 * thread's Looper in ObjectRegistry. Other code finds the Looper by the WORKER_LOOPER key, so init
 * must run before anyone looks it up.
 */
package com.tencent.mediasdk.nowsdk.common;

import android.os.HandlerThread;

import com.tencent.mediasdk.nowsdk.tools.ObjectRegistry;

/**
 * Owns the worker thread the media SDK runs its receive-side work on, registered as
 * "worker_looper".
 */
public class LooperMgr {
    public static final String WORKER_LOOPER = "worker_looper";
    private static final LooperMgr sInstance = new LooperMgr();
    private HandlerThread mWorker;

    public static LooperMgr getInstance() {
        return sInstance;
    }

    /**
     * Synchronized with the null check, so repeated or concurrent calls start only one thread.
     */
    public synchronized void init() {
        if (mWorker != null) {
            return;
        }
        mWorker = new HandlerThread("media_worker");
        mWorker.start();
        // The thread is started first because getLooper returns a Looper only for a started
        // thread.
        ObjectRegistry.getInstance().put(WORKER_LOOPER, mWorker.getLooper());
    }
}
