/*
 * Same structure as the data receiver, but for command 250. create builds a callback on the given
 * executor, and each matching payload becomes a SealPushProcessTask.
 */
package com.tencent.now.app.seals;

import com.tencent.now.app.seals.tasks.PushTask;
import com.tencent.now.app.seals.tasks.SealPushProcessTask;

import java.util.concurrent.ScheduledExecutorService;

public final class ValuePushReceiver extends BasePushReceiver {

    private ValuePushReceiver(PushCallback callback) {
        // Must equal the command passed by ValuePushCallback, or onPush drops every push.
        super(250, callback);
    }

    public static ValuePushReceiver create(ScheduledExecutorService executor) {
        PushCallback callback = new ValuePushCallback(executor);
        return new ValuePushReceiver(callback);
    }

    private static final class ValuePushCallback extends PushCallback {

        private ValuePushCallback(ScheduledExecutorService executor) {
            super(executor, 250);
        }

        @Override
        protected PushTask createTask(ScheduledExecutorService executor, byte[] data) {
            return new SealPushProcessTask(executor, data);
        }
    } //class ValuePushCallback
}
