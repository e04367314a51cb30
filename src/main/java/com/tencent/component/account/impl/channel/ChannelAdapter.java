/*
 * Implements ChannelService by passing work to the account components. Each send builds a
 * CsTaskBuilder task whose error, response and timeout callbacks forward to the matching
 * SendCallback method. Push receivers are handed to PushCenter and channel events to CsMgr, and
 * each call looks these up again through ServiceLocator.
 */
package com.tencent.component.account.impl.channel;

import com.tencent.component.account.impl.common.ServiceLocator;
import com.tencent.component.account.impl.listener.KickoutListener;
import com.tencent.component.account.impl.push.PushCenter;
import com.tencent.component.interfaces.channel.ChannelService;

public class ChannelAdapter implements ChannelService {

    final String logTag = "acc_channel_log";

    public ChannelAdapter(KickoutListener listener) {
        // The kickout listener goes to PushCenter when the adapter is built, so PushCenter must
        // already be available from ServiceLocator at that point.
        ServiceLocator.get(PushCenter.class).setKickoffListener(listener);
    }

    @Override
    public void setChannelId(int clientId) {
    }

    @Override
    public void send(int cmd, int subcmd, final byte[] data, final SendCallback callback) {
        // cmd becomes the task's command id and subcmd its flags. callback must not be null,
        // because every branch calls it directly.
        new CsTaskBuilder().setCmdId(cmd).setFlags(subcmd)
                .setErrorCallback(new ErrorCallback() {
                    @Override
                    public void onError(int wns, String err) {
                        callback.onSendError(wns, err);
                    }
                }).setResponseCallback(new ResponseCallback() {
                    @Override
                    public void onResponse(byte[] bytes) {
                        callback.onSendData(bytes);
                    }
                }).setTimeoutCallback(new TimeoutCallback() {
                    @Override
                    public void onTimeout() {
                        callback.onSendTimeout();
                    }
                }).send2(data);
    }

    /**
     * 使用命令名的方式来发送
     */
    @Override
    @Deprecated
    public void send(String uinaccount, byte[] buffer, final SendCallback callback) {
        // Addresses the task by command name instead of by numeric ids. The same three forwarding
        // callbacks apply.
        new CsTaskBuilder().setCmdName(uinaccount).setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(int wns, String err) {
                callback.onSendError(wns, err);
            }
        }).setResponseCallback(new ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                callback.onSendData(bytes);
            }
        }).setTimeoutCallback(new TimeoutCallback() {
            @Override
            public void onTimeout() {
                callback.onSendTimeout();
            }
        }).send2(buffer);
    }

    @Override
    public void addPushReceiver(PushReceiver2 receiver) {
        ServiceLocator.get(PushCenter.class).addPushReceiver(receiver);
    }

    @Override
    public void removePushReceiver(PushReceiver2 receiver) {
        ServiceLocator.get(PushCenter.class).removePushReceiver(receiver);
    }

    @Override
    public void setOnChannelEvent(ChannelEventListener listener) {
        // If CsMgr.init has not run yet, CsMgr has no observer, so the listener is dropped and not
        // kept for later.
        ServiceLocator.get(CsMgr.class).setOnChannelEvent(listener);
    }
}
