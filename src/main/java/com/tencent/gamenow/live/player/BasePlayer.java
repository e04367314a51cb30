/*
 * Base player that owns the push subscription for a room's video-state broadcasts. setup or
 * setRoom record the room, and attachChannel stores the channel and listener and registers a push
 * receiver on that channel. processPushMsg unpacks each push as a length-prefixed protobuf. When
 * the push's room id matches the current room, its fields are copied into an ItemInfo and handed
 * to roomInfoListener through BackgroundTaskRunner. close runs the subclass release hook and then
 * removes the receiver that attachChannel registered.
 */
package com.tencent.gamenow.live.player;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tencent.component.av.protocol.videostate.ProtocolVideoState;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.interfaces.room.RoomInfo;
import com.tencent.hy.module.room.ItemInfo;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

@Deprecated
public abstract class BasePlayer implements PlayerEvents{
    /**
     * Set by both setup and attachChannel; whichever runs last wins.
     */
    protected PlayerEvents.PlayerEventListener playerListener;
    protected ChannelService channel;
    protected ChannelService.PushReceiver2 pushReceiver;
    protected int mode;
    protected RoomInfo room;

    protected long openTime = 0;
    protected long closeTime = 0;

    /**
     * Subclasses assign this. processPushMsg checks it before posting and again inside the posted
     * task, since it can change between the two.
     */
    protected RoomInfoListener roomInfoListener;

    public static enum VideoStatus {
        PLAY, STOP, PAUSE;
    }
    public static enum VideoQuality {
        OK, CATON;
    }

    /**
     * Stores ids and references only and registers nothing, so pushes arrive only after
     * attachChannel.
     */
    public void setup(int channelId, RoomInfo roomInfo, ChannelService channelService, PlayerEvents.PlayerEventListener l){
        roomChannelId = channelId;
        room = roomInfo;
        channel = channelService;
        playerListener = l;
    }

    public String getQualityTips() {
        return "getQualityTips unimplemented";
    }

    /**
     * Stays -1 until setup or setRoom supplies a channel or group id.
     */
    protected int roomChannelId = -1;

    // 主要处理push消息，subclass需要super一下
    public void attachChannel(Context context, ViewGroup surfaceViewContainer, PlayerEvents.PlayerEventListener l, ChannelService channel, int mode) {
        this.channel = channel;
        playerListener = l;
        this.mode = mode;
        // Kept in a field so close can remove the same instance. A second attachChannel replaces
        // the field, and close then removes only the newer receiver.
        pushReceiver = new ChannelService.PushReceiver2(74, new ChannelService.PushListener() {
            public void onPush(final int requestId, final byte[] data, final Bundle extra) {
                Logger2.info("BasePlayer|AVTrace", "BasePlayer,onPush,data:" + data);
                // Null payloads are dropped before any parsing.
                if (data != null) {
                    processPushMsg(data);
                }
            }
        });

        this.channel.addPushReceiver(pushReceiver);
    }

    public void setRoom(RoomInfo roomInfo) {
        // Takes the channel id from the room's group id, so roomInfo and its groupInfo must be
        // non-null.
        roomChannelId = roomInfo.groupInfo.groupId;
        room = roomInfo;
    }

    public void initWidget(Context context, ViewGroup surfaceViewContainer) {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,initWidget:");
    }

    public void openAVStream()
    {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,openAVStream:");
    }

    public void close()
    {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,close,parentChannel,pushReceiver:" + channel + "," + pushReceiver);
        // The subclass release hook runs before the receiver is removed. With no channel set,
        // release is all that happens.
        release();
        if (channel != null)
        {
        	channel.removePushReceiver(pushReceiver);
        }
    }

    public void setBeauty(int value) {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,setBeauty(int value):" + value);
    }

    public void setWhiten(int value) {
        Logger2.info("BasePlayer|AVTrace", "BasePlayer,setWhiten(int value):" + value);
    }

    public void release() {
    }

    public static interface RoomInfoListener {
        public void onRoomInfo(ItemInfo info);
    }

    private void processPushMsg(final byte[] data) {
        Logger2.error("EnterRoomTime", "processPushMsg:");
        ByteArrayInputStream bis = new ByteArrayInputStream(data);

        try {
            // Reads the length-prefixed body from the stream. A missing or empty body ends
            // handling with only a warning.
            byte[] req_buf = IOUtils.readWLenData(bis, true);
            if (req_buf == null || req_buf.length == 0) {
                Logger2.warn("BasePlayer|AVTrace", "pb length is invalid!");
                return;
            }
            ProtocolVideoState.RoomVideoStateBroadcast rvsb = new ProtocolVideoState.RoomVideoStateBroadcast();
            rvsb.mergeFrom(req_buf);

            // pb协议解包
            long room_id = rvsb.RoomID.get() & 0xFFFFFFFFL;

            // Pushes for another room, or pushes arriving before any room is set, are ignored.
            if (null != room && room_id == room.roomId) {

                // ItemInfo fields are reused as carriers: expireTime holds Uin, itemId holds
                // OperType, count holds LiveType, kind holds CloseType and name holds
                // CloseDescription.
                final ItemInfo item = new ItemInfo();
                item.expireTime = rvsb.Uin.get() & 0xFFFFFFFFL;
                item.itemId = rvsb.OperType.get();
                item.count = rvsb.LiveType.get();
                Logger2.info("BasePlayer|AVTrace", "processPushMsg,rvsb.OperType.get():" + rvsb.OperType.get() +  "-rvsb.LiveType.get():" + rvsb.LiveType.get());
                // kind stays 0 when the broadcast carries no CloseType.
                int kind = 0;
                if (rvsb.CloseType.has()) {
                    kind = rvsb.CloseType.get();
                }
                item.kind = kind;
                item.name = rvsb.CloseDescription.get().toStringUtf8();

                if (item.itemId == 0) {
                    item.itemId = -2;
                }
                // Only the first matching check applies: kind 10 forces itemId 6, else missing
                // PlayingInfos forces -2, else an unexpected video channel is only logged.
                // Example: OperType 0 with CloseType 10 becomes -2 at the step above, then 6 here.
                if (item.kind == 10) {
                    item.itemId = 6;
                    Logger2.warn("BasePlayer|AVTrace", "violate supervise");
                } else if (!rvsb.PlayingInfos.has()) {
                    item.itemId = -2;
                    Logger2.warn("BasePlayer|AVTrace", "has none live playing info");
                } else if (!rvsb.VideoChanel.has()
                        || rvsb.VideoChanel.get() != 0) {
                    Logger2.warn("BasePlayer|AVTrace", "video channel %d not supported!",
                            rvsb.VideoChanel.get());
                }

                if (roomInfoListener != null) {
                    // The listener runs in a BackgroundTaskRunner task, not on the thread that
                    // delivered the push. item is not touched here after posting.
                    BackgroundTaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (roomInfoListener != null) {
                                roomInfoListener.onRoomInfo(item);
                            }
                        }
                    });
                }
            }

        } catch (IOException e) {
            // Read or parse failures are logged and the push is dropped.
            Logger2.printException( e);
        }
    }
}
