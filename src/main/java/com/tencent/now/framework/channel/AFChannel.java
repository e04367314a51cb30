/*
 * Implements the app process side of the channel service by packing each send into a Bundle and
 * handing it to an LcsRequest, whose reply or failure becomes exactly one SendCallback call. Both
 * send overloads share sendToCore and differ only in the command keys they set: a string command,
 * or an int command with a subcommand. Push delivery depends on onCreate having registered this
 * object with the session manager. After that, onPush hands the command and data to the
 * PushReceiverStore, which onDestroy empties.
 */
package com.tencent.now.framework.channel;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.lcs.client.LcsRequest;
import com.tencent.lcs.ipc.BizBundle;
import com.tencent.lcs.ipc.BundleListener;
import com.tencent.lcs.ipc.FailureCallback;
import com.tencent.lcs.module.push.PushListener;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.channel.push.PushReceiverStore;

/**
 * The channel of an app process. Requests go to the core service (LCS process) as service 3, where
 * ChannelCenter sends them on the account's channel; its reply bundle (BizBundle: 0 data, 1
 * timeout, 2 error) comes back to the SendCallback. Pushes forwarded by the core service reach the
 * receivers added for their command.
 */
public class AFChannel implements ChannelService, LoginPlatform, PushListener {
    final String logTag = "afchannel_log";

    /** ChannelCenter.what() in the core service. */
    static final int SERVICE_CHANNEL = 3;

    int channelId;
    ChannelEventListener channelEventListener;
    PushReceiverStore receivers = new PushReceiverStore();

    @Override
    public void onCreate(Context context) {
        // The push listener is registered only when a session manager exists at creation; with
        // none, this object is never registered for pushes.
        if (AppRuntime.getInstance().getSessionManager() != null) {
            AppRuntime.getInstance().getSessionManager().addPushListener(this);
        }
    }

    @Override
    public void onDestroy() {
        receivers.clear();
    }

    @Override
    public void send(String cmd, byte[] data, SendCallback callback) {
        // String commands travel under KEY_CHANNEL_STR_CMD, while the int overload uses
        // KEY_CHANNEL_CMD and KEY_CHANNEL_SUBCMD instead; the body sits under KEY_CHANNEL_DATA in
        // both.
        Bundle payload = new Bundle();
        payload.putString("KEY_CHANNEL_STR_CMD", cmd);
        payload.putByteArray("KEY_CHANNEL_DATA", data);
        sendToCore(payload, callback);
    }

    @Override
    public void send(int cmd, int subCmd, byte[] data, SendCallback callback) {
        Bundle payload = new Bundle();
        payload.putInt("KEY_CHANNEL_CMD", cmd);
        payload.putInt("KEY_CHANNEL_SUBCMD", subCmd);
        payload.putByteArray("KEY_CHANNEL_DATA", data);
        sendToCore(payload, callback);
    }

    void sendToCore(Bundle payload, final SendCallback callback) {
        // Two paths end a request, and both report to the same SendCallback. The response listener
        // gets the core service's reply bundle, and the FailureCallback gets failures reported by
        // the LcsRequest itself.
        new LcsRequest().setServiceId(SERVICE_CHANNEL).setResponseListener(new BundleListener() {
            @Override
            public void onReceive(Bundle bundle) {
                // A null callback makes the send fire-and-forget: the reply is dropped here and a
                // failure is only logged.
                if (callback == null) {
                    return;
                }
                switch (BizBundle.getBizCode1(bundle)) {
                    case 0:
                        callback.onSendData(BizBundle.getBizData(bundle));
                        break;
                    case 1:
                        callback.onSendTimeout();
                        break;
                    default:
                        // Any code other than 0 and 1 counts as an error, with the second code and
                        // the message taken from the bundle.
                        callback.onSendError(BizBundle.getBizCode2(bundle), BizBundle.getBizErrorMsg(bundle));
                        break;
                }
            }
        }).setCallback(new FailureCallback() {
            @Override
            public void onFailure(int errorCode, String failureMessage) {
                Logger2.error(logTag, "channel request failed " + errorCode + " " + failureMessage);
                if (callback != null) {
                    callback.onSendError(errorCode, failureMessage);
                }
            }
        }).send(payload);
    }

    @Override
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public void addPushReceiver(PushReceiver2 receiver) {
        receivers.addReceiver(receiver);
    }

    @Override
    public void removePushReceiver(PushReceiver2 receiver) {
        receivers.removeReceiver(receiver);
    }

    @Override
    public void setOnChannelEvent(ChannelEventListener listener) {
        channelEventListener = listener;
    }

    @Override
    public void onPush(Bundle bundle) {
        // A bundle without KEY_PUSH_CMD dispatches as command 0, the Bundle.getInt default.
        receivers.dispatch(bundle.getInt("KEY_PUSH_CMD"), bundle.getByteArray("KEY_PUSH_DATA"));
    }
}
