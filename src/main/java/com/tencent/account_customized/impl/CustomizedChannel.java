/*
 * Sends requests through a PushListener and matches each reply to its callback by a serial number.
 * Every send wraps the request in a ToService bundle with CMD, BUFFER and DIGITMODE, stores the
 * callback under a fresh serial and posts a 15-second timer. dispatchFromService takes the
 * callback off when the matching reply arrives and reports either data or an error. Type-2 service
 * messages carry pushes, which go to the registered push receivers. start and stop drive the
 * HeartbeatManager built over the same AccountData.
 */
package com.tencent.account_customized.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.account_customized.impl.protocol.wnshead;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.DeviceInfo;
import com.tencent.component.utils.HexUtils;
import com.tencent.intervideo.nowproxy.proxyinner.channel.FromService;
import com.tencent.intervideo.nowproxy.proxyinner.channel.ToService;
import com.tencent.mobileqq.pb.ByteStringMicro;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomizedChannel implements BackgroundTaskRunner.TaskOwner, ChannelService {
    final String logTag = "customizedchannel_log";

    PushDispatcher pushReceivers = new PushDispatcher();
    AccountData accountData;
    HeartbeatManager channelManager;
    com.tencent.account_customized.impl.PushListener sender;
    /**
     * Keyed by the serial placed in ToService.messageType, which the reply's
     * FromService.messageType must repeat for a match. A send with a null callback stores nothing
     * here.
     */
    final ConcurrentHashMap<Integer, ChannelService.SendCallback> pendingCallbacks =
            new ConcurrentHashMap<Integer, SendCallback>();

    /**
     * Static, so serials are shared by all channels in the process. incrementAndGet makes the
     * first serial 1, and after Integer.MAX_VALUE the value wraps to negative numbers.
     */
    static final AtomicInteger serialNumber = new AtomicInteger(0);

    public CustomizedChannel(Context context, AccountData accountData, com.tencent.account_customized.impl.PushListener sender){
        this.accountData = accountData;
        this.sender = sender;
        channelManager = new HeartbeatManager(accountData,  this);
    }

    public void start(){
        channelManager.start();
    }


    public void stop(){
        channelManager.stop();
    }

    @Override
    public void setChannelId(int i) {
        // nothing to do
    }

    /**
     * Builds a ForwardReq that wraps the caller's bytes with the session ids and tickets from
     * accountData. It is sent in digit mode, so ChannelResponse decodes the reply as a ForwardRsp.
     */
    @Override
    public void send(int businessId, int cmdId, byte[] bytes, final SendCallback sendCallback) {


        wnshead.ForwardReq req = new wnshead.ForwardReq();
        req.platform.set(AppConfig.getSdkId());

        req.a2.set(HexUtils.bytesToHex(accountData.a2));

        req.busi_buf.set(ByteStringMicro.copyFrom(bytes));
        req.version.set(DeviceInfo.getVersionName());
        req.version_code.set(DeviceInfo.getVersionCode());

        req.uid.set(accountData.uid);
        req.tinyid.set(accountData.tinyId);
        req.stream_type.set(1);

        // new String decodes the bytes with the platform default charset.
        if (accountData.originalSkey != null)
            req.original_key.set(new String(accountData.originalSkey));

        req.original_id.set(String.valueOf(accountData.qq));
        req.original_id_type.set(1);
        req.stream_type.set(1);

        // For example, businessId 0x3100 and cmdId 3 give ilive.commproxy.noauth.0x3100_0x3, since
        // %x prints lowercase hex without a prefix.
        final String cmd = String.format("ilive.commproxy.noauth.0x%x_0x%x", businessId, cmdId);

        final ToService toService = new ToService();
        toService.messageType = serialNumber.incrementAndGet();
        toService.payload = "test_proc";

        Bundle forwardData = new Bundle();
        forwardData.putString("CMD", cmd);
        forwardData.putByteArray("BUFFER", req.toByteArray());
        forwardData.putBoolean("DIGITMODE", true);

        toService.extras = forwardData;

        // The 1 passed here becomes the service message type, and replies also come back as type
        // 1.
        sender.onPush(1, toService);
        if (sendCallback != null) pendingCallbacks.put(toService.messageType, sendCallback);

        // no reply within 15 seconds counts as timeout
        BackgroundTaskRunner.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                // Whichever of the reply and this timer removes the entry first wins, and the
                // other finds nothing. The timer reports through onSendTimeout.
                if (pendingCallbacks.containsKey(toService.messageType)){
                    pendingCallbacks.remove(toService.messageType);
                    if (sendCallback != null) sendCallback.onSendTimeout();
                }
            }
        }, 15 * 1000);

    }

    /**
     * Sends the bytes unwrapped in non-digit mode, so the reply buffer reaches the callback
     * unchanged. The uid exchange uses this path.
     */
    @Override
    public void send(String cmd, byte[] bytes, final SendCallback sendCallback) {
        final ToService toService = new ToService();
        toService.messageType = serialNumber.incrementAndGet();
        toService.payload = "test_proc";

        Bundle forwardData = new Bundle();
        forwardData.putString("CMD", cmd);
        forwardData.putByteArray("BUFFER", bytes);
        forwardData.putBoolean("DIGITMODE", false);

        toService.extras = forwardData;

        sender.onPush(1, toService);
        if (sendCallback != null) pendingCallbacks.put(toService.messageType, sendCallback);

        BackgroundTaskRunner.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                if (pendingCallbacks.containsKey(toService.messageType)){
                    pendingCallbacks.remove(toService.messageType);
                    if (sendCallback != null) sendCallback.onSendTimeout();
                }
            }
        }, 15 * 1000);
    }

    @Override
    public void addPushReceiver(PushReceiver2 pushReceiver) {
        pushReceivers.addReceiver(pushReceiver);
    }

    @Override
    public void removePushReceiver(PushReceiver2 pushReceiver) {
        pushReceivers.removeReceiver(pushReceiver);
    }

    @Override
    public void setOnChannelEvent(ChannelEventListener channelEventListener) {
        //nothing to do
    }

    /**
     * Type 1 is a reply. Its callback is removed, then gets onSendData when ChannelResponse's code
     * is 0, or onSendError with that code and message otherwise. A reply whose serial is no longer
     * pending, such as one after a timeout, is dropped. Type 2 is a push whose PUSHDATA intent is
     * split into PushData entries, each passed to the receivers, and other types are ignored.
     */
    public void dispatchFromService(final int messageType, final FromService message){
        switch (messageType){
            case 1:
                if (pendingCallbacks.containsKey(message.messageType)) {
                    ChannelService.SendCallback callback = pendingCallbacks.get(message.messageType);
                    pendingCallbacks.remove(message.messageType);

                    if (callback != null) {
                        ChannelResponse response = new ChannelResponse(message.extras);
                        if (response.getResultCode() == 0) {
                            callback.onSendData(response.getData());
                        } else {
                            callback.onSendError(response.getResultCode(), response.getErrorMessage());
                        }
                    }
                }
                break;

            case 2:
                Intent pushIntent = (Intent) message.extras.getParcelable("PUSHDATA");
                Logger2.debug(logTag,"Now plugin recv PUSHDATA");
                com.tencent.wns.data.PushData[] datas = com.tencent.wns.data.PushData.fromIntent(pushIntent);

                if (datas != null){

                    for (com.tencent.wns.data.PushData data : datas) {
                        pushReceivers.handlePush(data.getData());
                    }

                }

                break;
        }
    }

    /**
     * Cancels the timers posted by the sends, and their callbacks then never get onSendTimeout.
     */
    public void onDestroy(){
        BackgroundTaskRunner.cancelAll(this);
    }


}
