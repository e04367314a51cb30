/*
 * Watches push command 74 for a room video-state broadcast and tells one registered listener when
 * the current user has been removed from the current room. start and stop add and remove the same
 * receiver object, so stop undoes start. A broadcast counts only when its room id and uin match
 * RoomState's room id and account uin, so RoomState must hold the current room and account before
 * a notification can reach the listener.
 */
package com.tencent.gamenow.kickout;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.component.av.protocol.videostate.ProtocolVideoState;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.gamenow.lifecycle.Lifecycle;
import com.tencent.gamenow.util.RoomState;
import com.tencent.now.framework.push.PushManager;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * room kickout
 */
public class KickoutWatcher implements Lifecycle{
  public static final String TAG = KickoutWatcher.class.getSimpleName();

  private static KickoutWatcher INSTANCE = new KickoutWatcher();

  /**
   * One listener at a time: setting a new one replaces the old, and null disables notifications.
   * It is read on each push.
   */
  private KickoutListener kickoutListener;

  public void setKickoutListener(final KickoutListener kickoutListener) {
    this.kickoutListener = kickoutListener;
  }

  private KickoutWatcher() {
  }

  public static KickoutWatcher getInstance(){
    return INSTANCE;
  }

  @Override
  public void start() {
    PushManager.getInstance().addReceiver(pushListener);
  }

  @Override
  public void stop() {
    PushManager.getInstance().removeReceiver(pushListener);
  }

  private ChannelService.PushReceiver2 pushListener =
      new ChannelService.PushReceiver2(74, new ChannelService.PushListener() {
        @Override
        public void onPush(int cmd, byte[] payload, Bundle extras) {
          if (cmd != 74) return;
          // Null or empty payloads are dropped before parsing.
          if (payload == null || payload.length == 0) return;
          ByteArrayInputStream bais = new ByteArrayInputStream(payload);
          try {
            // The protobuf body is length-prefixed; a null result means nothing is parsed and no
            // listener call is made.
            byte[] bodyBytes = IOUtils.readWLenData(bais, true);
            ProtocolVideoState.RoomVideoStateBroadcast rvsb = new ProtocolVideoState.RoomVideoStateBroadcast();
            if (bodyBytes != null) {
              rvsb.mergeFrom(bodyBytes);
              // 保持和当前直播间RoomID相同，而且Uin是我自己
              long roomID = rvsb.RoomID.get() & 0xFFFFFFFFL;
              long uin = rvsb.Uin.get() & 0xFFFFFFFFL;
              if (roomID == RoomState.getInstance().getRoomId()
                      && uin == RoomState.getInstance().getAccount().getUin()) {
                // 状态码
                int operType = rvsb.OperType.get();
                rvsb.LiveType.get();
                int closeType = rvsb.CloseType.has() ? rvsb.CloseType.get() : 0;
                // Close type 10 forces the kick branch whatever OperType says; an absent CloseType
                // counts as 0. Example: OperType 3 with CloseType 10 gives operType 6, and the
                // listener is called.
                operType = (closeType == 10 ? 6 : operType);
                Logger2.info(TAG, "processPushMsg,rvsb.OperType.get():" + rvsb.OperType.get() + "-rvsb.LiveType.get():" + rvsb.LiveType.get());
                if (operType == 6) {
                  String closeDescription = rvsb.CloseDescription.get().toStringUtf8();
                  // An empty description is replaced by a fixed default message, so the listener
                  // always receives non-empty text.
                  if (TextUtils.isEmpty(closeDescription)) {
                    closeDescription = "您已被移出直播间。";
                  }
                  if (KickoutWatcher.this.kickoutListener != null) {
                    KickoutWatcher.this.kickoutListener.onKickoutRoom(closeDescription);
                  }
                }
              }
            }
          } catch (IOException e) {
            // A malformed body is only printed; the listener is not called.
            e.printStackTrace();
          }
        }
      });



  public interface KickoutListener {
    void onKickoutRoom(String reasonMsg);
  }
}
