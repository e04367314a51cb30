/*
 * Binds one value at construction, so run() passes that same value to doRun on whichever thread
 * runs it.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * A Runnable that carries one value and hands it to doRun.
 */
public abstract class TemplateRunnable<T> implements Runnable {
    private final T mData;

    public TemplateRunnable(T data) {
        mData = data;
    }

    @Override
    public void run() {
        doRun(mData);
    }

    protected abstract void doRun(T data);
}
