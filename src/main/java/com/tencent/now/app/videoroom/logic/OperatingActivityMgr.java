/*
 * Handles room activity data from two sources: a server push received on the app channel and an
 * on-demand pull for one room's notifications. onCreate registers the push receiver and onDestroy
 * removes it, so pushes arrive only between those calls. A push whose length prefix fits the
 * buffer and whose match_ver is 1 goes first to every PushListener and then to every
 * UpdateListener, with showEntrance false only when op_type is 2. fetchActInfo sends the pull; a
 * successful response replaces the cached notification list, hands that list to the caller, and
 * tells UpdateListeners to show the entrance when the list is not empty.
 */
package com.tencent.now.app.videoroom.logic;

import android.content.Context;
import android.os.Bundle;

import com.tencent.actpull.pbroomactpull;
import com.tencent.actpush.pbroomactpush;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.hy.common.utils.ByteStreamReader;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.factory.ChannelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营活动管理：拉取活动通知并分发活动推送
 *
 */

public class OperatingActivityMgr implements LoginPlatform {
    private List<PushListener> pushListeners;
    private List<UpdateListener> updateListeners;
    /**
     * Last successful pull result. It is cleared and refilled in place on each success, and
     * callers receive this same list object, so they see later replacements.
     */
    private List<pbroomactpull.ActNotification> activityNotifications;

    /**
     * Created once per manager so that onCreate and onDestroy add and remove the same receiver
     * instance.
     */
    private ChannelService.PushReceiver2 pushReceiver = new ChannelService.PushReceiver2(
            252, new ChannelService.PushListener() {
        @Override
        public void onPush(int appId, byte[] data, Bundle extras) {
            try {
                Logger2.info("OperatingActivityMgr", "mACTPushReceiver onPush cmd = %s", appId);

                pbroomactpush.PushRoomActData msg = new pbroomactpush.PushRoomActData();


                ByteStreamReader sr = new ByteStreamReader(data);
                // The payload starts with a length read by readUnsignedInt, followed by that many
                // bytes of protobuf. A length larger than the whole buffer is rejected before temp
                // is allocated.
                long length = sr.readUnsignedInt();
                if (length < 0 || length > data.length) {
                    Logger2.error("OperatingActivityMgr", "invalid push length = " + length);
                    return;
                }
                byte[] temp = new byte[(int) length];
                sr.readBytes(temp);

                msg.mergeFrom(temp);

                // Only messages with match_ver 1 reach listeners; any other version is logged and
                // dropped.
                if (msg.match_ver.get() != 1) {
                    Logger2.info("OperatingActivityMgr", "match_ver =" + msg.match_ver.get());
                    return;
                }

                // Push listeners run before update listeners, and null entries are skipped. An
                // exception from parsing or from any listener is caught below and stops the
                // remaining notifications for that push.
                for (PushListener listener : pushListeners) {
                    if (listener != null) {
                        listener.onPushRoomAct(msg);
                    }
                }

                for (UpdateListener listener : updateListeners) {
                    if (listener != null) {
                        // op_type 2 yields false (hide the entrance); any other op_type yields
                        // true.
                        listener.onUpdate(!(msg.op_type.get() == 2));
                    }
                }

            } catch (Exception e) {
                Logger2.printException(e);
            }
        }
    });

    /**
     * The lists are created here, so listeners can be added or removed before onCreate.
     */
    public OperatingActivityMgr() {

        pushListeners = new ArrayList<>();
        updateListeners = new ArrayList<>();
        activityNotifications = new ArrayList<>();


    }

    @Override
    public void onCreate(Context context) {
        ChannelService appChannelService = ChannelFactory.getChannel(true);
        appChannelService.addPushReceiver(pushReceiver);
    }

    public void init() {
    }

    @Override
    public void onDestroy() {
        ChannelService appChannelService = ChannelFactory.getChannel(true);
        appChannelService.removePushReceiver(pushReceiver);
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    public void removePushListener(PushListener listener) {
        pushListeners.remove(listener);
    }

    /**
     * The request carries only the room id and goes out with cmd 1312, sub 1; the builder on which
     * send was called is returned. onRecv calls listener without a null check.
     */
    public SubscribeChannelBuilder fetchActInfo(final int roomId,
                                                final ActNotificationListener listener) {
        pbroomactpull.GetActNotificationReq req = new pbroomactpull.GetActNotificationReq();
        req.room_id.set(roomId);
        return new SubscribeChannelBuilder().setCmd(1312)
                .setSubCmd(1)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] data) {
                        Logger2.info("OperatingActivityMgr", "fetchActInfo recv");
                        // Null data reaches the caller as a null list, the same as a nonzero
                        // result.
                        if (null == data) {
                            Logger2.error("OperatingActivityMgr", "fetchActInfo data is null");
                            listener.onNotifications(null);
                            return;
                        }
                        try {
                            pbroomactpull.GetActNotificationRsp rsp = new pbroomactpull.GetActNotificationRsp();
                            rsp.mergeFrom(data);
                            // result 0 means success; other values are logged and reported as
                            // null.
                            if (rsp.result.get() == 0) {
                                activityNotifications.clear();
                                activityNotifications
                                        .addAll(rsp.notification.get());
                                listener.onNotifications(activityNotifications);
                                // An empty successful result still passes the empty list to the
                                // caller but sends no update.
                                if (activityNotifications.size() != 0) {
                                    for (UpdateListener listener : updateListeners) {
                                        if (listener != null) {
                                            listener.onUpdate(true);
                                        }
                                    }
                                }
                            } else {
                                Logger2.error("OperatingActivityMgr", "fetchActInfo result:" + rsp.result.get());
                                listener.onNotifications(null);
                            }

                        } catch (Exception e) {
                            // A parse failure is only logged, and the caller gets no callback.
                            Logger2.printException(e);
                        }
                    }
                }).setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        // Timeout and error only log; the caller's listener is never called for
                        // them.
                        Logger2.info("OperatingActivityMgr", "fetchActInfo timeout");
                    }
                }).setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        Logger2.info("OperatingActivityMgr", "fetchActInfo error:" + errMsg);
                    }
                }).send(req);
    }

    public interface UpdateListener {
        /**
         * showEntrance is true after a non-empty pull or a push whose op_type is not 2.
         */
        void onUpdate(boolean showEntrance);
    }

    public interface PushListener {
        void onPushRoomAct(pbroomactpush.PushRoomActData msg);
    }

    public interface ActNotificationListener {
        void onNotifications(List<pbroomactpull.ActNotification> list);
    }
}
