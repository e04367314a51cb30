/*
 * Builds the receiver for data pushes on command 249. create makes a callback bound to the given
 * executor and wraps it, and every matching payload becomes a DataPushTask.
 */
package com.tencent.now.app.seals;

import com.tencent.now.app.seals.tasks.DataPushTask;
import com.tencent.now.app.seals.tasks.PushTask;

import java.util.concurrent.ScheduledExecutorService;

public final class DataPushReceiver extends BasePushReceiver {

    private DataPushReceiver(PushCallback callback) {
        // This value must equal the one passed by DataPushCallback, because onPush drops every
        // push whose command differs.
        super(249, callback);
    }

    public static DataPushReceiver create(ScheduledExecutorService executor) {
        PushCallback callback = new DataPushCallback(executor);
        return new DataPushReceiver(callback);
    }

    private static final class DataPushCallback extends PushCallback {

        private DataPushCallback(ScheduledExecutorService executor) {
            super(executor, 249);
        }

        @Override
        protected PushTask createTask(ScheduledExecutorService executor, byte[] data) {
            return new DataPushTask(executor, data);
        }
    } //class DataPushCallback
}
