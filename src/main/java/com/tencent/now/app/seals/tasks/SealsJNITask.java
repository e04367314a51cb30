/*
 * Base for work that must reach the native SDK. The SDK bridge is captured when the task is built,
 * and run calls onOperateSealsJNI on the current thread, then posts the Runnable it returns to the
 * main thread. If the bridge is null, only an error is logged.
 */
package com.tencent.now.app.seals.tasks;

import android.os.Handler;
import android.os.Looper;

import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.seals.SealsLogger;
import com.tencent.now.app.seals.SealsManager;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

public abstract class SealsJNITask implements Runnable {
    private static final String TAG = "SealsJNITask";
    private final SealsJNI jni;

    protected SealsJNITask() {
        SealsManager sealsManager = AppRuntime.getRuntime(SealsManager.class);
        jni = sealsManager.getSealsJNI();
    }

    @Override
    public final void run() {
        if (jni != null) {
            new Handler(Looper.getMainLooper()).post(onOperateSealsJNI(jni));
        } else {
            SealsLogger.error(TAG, "run: SealsJNI不可用了");
        }
    }

    protected abstract Runnable onOperateSealsJNI(SealsJNI jni);
}
