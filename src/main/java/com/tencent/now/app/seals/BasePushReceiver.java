/*
 * Base for push receivers. The receiver registers for one command, and its PushCallback checks
 * each push against that same command. Matching payloads go to a task built by the subclass, which
 * runs on the shared executor.
 */
package com.tencent.now.app.seals;

import android.os.Bundle;
import android.util.Log;

import com.tencent.component.interfaces.channel.ChannelService.PushListener;
import com.tencent.component.interfaces.channel.ChannelService.PushReceiver2;
import com.tencent.now.app.seals.tasks.PushTask;

import java.util.concurrent.ScheduledExecutorService;

abstract class BasePushReceiver extends PushReceiver2 {

    protected BasePushReceiver(int cmd, PushCallback callback) {
        super(cmd, callback);
    }

    protected abstract static class PushCallback implements PushListener {

        private final int mCmd;
        private final ScheduledExecutorService executor;

        protected PushCallback(ScheduledExecutorService executor, int cmd) {
            this.executor = executor;
            mCmd = cmd;
        }

        @Override
        public void onPush(int cmd, byte[] buffer, Bundle bundle) {
            SealsLogger.debug("PushReceiver", "收到Pushcmd==" + cmd);

            // Pushes whose command differs from the one given at construction are logged and
            // dropped, so a subclass must pass the same value to both constructors.
            if (cmd == mCmd) {
                // A new task is built for every matching push, and the executor is passed along to
                // it.
                executor.submit(createTask(executor, buffer));
            } else {
                Log.e("PushReceiver", "onPush: Push的子命令字不符合预期。cmd==" + cmd + "mCmd==" + mCmd);
            }
        }

        protected abstract PushTask createTask(ScheduledExecutorService executor, byte[] buffer);

    } //class PushCallback
}
