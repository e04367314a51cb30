/*
 * Listens on a push channel for follow broadcasts, decodes each packet's header and protobuf body,
 * and, when the broadcast's anchor uin matches the current account, turns every named follower
 * into a follow-tip chat message. start registers the receiver and stop removes it, so they should
 * be called in pairs. Messages are built on the background runner with this handler as task owner,
 * and each one is wrapped in a TaggedValue and posted to EventCenter for other components to pick
 * up.
 */
package com.tencent.gamenow.chatpush;

import android.os.Bundle;
import android.text.TextUtils;

import com.qt.qq.anchorfollow.AnchorFollowProtos;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.core.event.EventCenter;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.gamenow.lifecycle.Lifecycle;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.common.utils.ByteStreamReader;
import com.tencent.hy.module.room.ChatMessage;
import com.tencent.hy.module.room.TaggedValue;
import com.tencent.hy.module.room.UserWithEffect;
import com.tencent.ilive_user_basic_info.ilive_user_basic_info;
import com.tencent.now.app.medal.data.MedalInfo;
import com.tencent.now.app.medal.data.MedalItem;
import com.tencent.now.framework.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class AnchorFollowHandler implements BackgroundTaskRunner.TaskOwner, Lifecycle {

    public final String tag = getClass().getSimpleName();
    /**
     * Expected service id in the packet header; parseUserBroadcast drops packets that carry any
     * other id.
     */
    private final int cmdId = 3013;
    /**
     * start adds this receiver instance and stop removes the same one, so it must not be replaced
     * between those calls.
     */
    private ChannelService.PushReceiver2 pusher = new ChannelService.PushReceiver2(48, new ChannelService.PushListener() {
        @Override
        public void onPush(int i, byte[] bytes, Bundle bundle) {
            Logger2.debug(tag, "mVideoStatePusher onPush cmd = %s", Integer.valueOf(i));
            final AnchorFollowProtos.UserBroadcast userBroadcast = parseUserBroadcast(bytes);
            if (userBroadcast == null) {
                return;
            }
            long anchorUin = userBroadcast.anchor_uin.get();
            // Broadcasts for other anchors are ignored, as are broadcasts with no user list.
            if (anchorUin != RoomState.getInstance().getAccount().getUin() || userBroadcast.user_uin_list.get() == null) {
                return;
            }
            int userNum = userBroadcast.user_uin_list.get().size();
            for (int i1 = 0; i1 < userNum; i1++) {
                final AnchorFollowProtos.UserBriefInfo briefInfo = userBroadcast.user_uin_list.get().get(i1);
                if (briefInfo == null) {
                    continue;
                }
                String nick = briefInfo.nick_name.get();
                // Followers without a nickname produce no message, which matches the check
                // buildFollowMessage also makes when passed true.
                if (nick == null || nick.isEmpty()) {
                    continue;
                }

                // Posts one background task per follower, so a broadcast listing three named users
                // posts three separate events.
                BackgroundTaskRunner.post(AnchorFollowHandler.this, new Runnable() {
                    @Override
                    public void run() {
                        ChatMessage message = buildFollowMessage(briefInfo, true);
                        if (message != null) {
                            message.setType(ChatMessage.Type.user_follow_tip);
                            TaggedValue followData = new TaggedValue();
                            // The code and a count of 1 label the event for its receivers; the
                            // message itself travels in value.
                            followData.code = 8197;
                            followData.count = 1;
                            followData.value = message;
                            // The content is the same fixed text for every follower; only the user
                            // attached to the message differs.
                            message.setContent("关注了主播");
                            EventCenter.post(followData);
                        }
                    }
                });
            }
        }
    });

    @Override
    public void start() {
        // After registration, onPush begins receiving packets from PushManager.
        PushManager.getInstance().addReceiver(pusher);
    }

    @Override
    public void stop() {
        PushManager.getInstance().removeReceiver(pusher);
    }

    /**
     * Returns null for null input, a wrong service id, a body type other than 4, or a body length
     * of zero; exceptions while reading or merging are logged and swallowed rather than thrown to
     * onPush.
     */
    private AnchorFollowProtos.UserBroadcast parseUserBroadcast(byte[] message) {
        if (message == null) {
            return null;
        }
        AnchorFollowProtos.UserBroadcast userBroadcast = null;
        try {
            // Packet header (service id, skipped fields, body type, body length) followed by the protobuf body
            ByteStreamReader bsr = new ByteStreamReader(message);
            int servId = (int) bsr.readUnsignedInt();
            if (servId == cmdId) {
                // These four bytes and the two bytes that follow are read only to move past them.
                bsr.readUnsignedInt();
                bsr.readUnsignedShort();
                // The byte read here selects the body format; only type 4 is decoded.
                int reserve1 = bsr.readByte();
                if (4 == reserve1) {
                    int bodyLen = bsr.readUnsignedShort();
                    if (bodyLen > 0) {
                        byte[] bodyBuf = new byte[bodyLen];
                        bsr.readBytes(bodyBuf);
                        userBroadcast = new AnchorFollowProtos.UserBroadcast();
                        userBroadcast.mergeFrom(bodyBuf);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.printException(e);
        }
        return userBroadcast;
    }

    /**
     * Builds a message that carries only the sender: uin, nickname and, when present, medals. With
     * needCheckNickName false, an empty nickname is accepted.
     */
    private ChatMessage buildFollowMessage(AnchorFollowProtos.UserBriefInfo info, boolean needCheckNickName) {
        String nick = info.nick_name.get();
        if (TextUtils.isEmpty(nick) && needCheckNickName) {
            return null;
        }
        ChatMessage message = new ChatMessage();
        UserWithEffect user = new UserWithEffect();
        user.setUin(info.user_uin.get());
        user.setName(nick);
        // Medal info is attached only when the proto list is present, so users without medals keep
        // the UserWithEffect default.
        if (info.msg_medal_list.has()) {
            MedalInfo medalInfo = new MedalInfo();
            List<MedalItem> itemList = new ArrayList<>();
            for (ilive_user_basic_info.MedalInfo protoMedal : info.msg_medal_list.get()) {
                MedalItem item = new MedalItem();
                item.medalId = protoMedal.medal_id.get();
                item.medalVersion = protoMedal.medal_version.get();
                item.medalType = protoMedal.medal_type.get();
                // Optional medal fields are copied only when set and otherwise keep the item's
                // defaults; the name arrives as bytes and is decoded as UTF-8.
                if (protoMedal.medal_name.has()) {
                    item.medalName = protoMedal.medal_name.get().toStringUtf8();
                }
                if (protoMedal.medal_bg.has()) {
                    item.medalBg = protoMedal.medal_bg.get();
                }
                if (protoMedal.medal_frame.has()) {
                    item.medalFrame = protoMedal.medal_frame.get();
                }
                if (protoMedal.medal_level.has()) {
                    item.medalLevel = protoMedal.medal_level.get();
                }
                itemList.add(item);
            }

            medalInfo.medalItems = itemList;
            user.setMedalInfo(medalInfo);
        }
        message.setUser(user);

        return message;
    }
}
