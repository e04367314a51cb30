package com.tencent.gamenow.chatpush;

import android.os.Bundle;
import android.util.Log;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.gamenow.lifecycle.Lifecycle;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.module.room.ChatMessage;
import com.tencent.hy.module.room.TaggedValue;
import com.tencent.hy.module.room.UserWithEffect;
import com.tencent.ilive_roomsvr_pushmsg.Roompushmsg;
import com.tencent.now.framework.push.PushManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles push command 200. Only entries with op 1 produce an on-screen enter tip.
 */
public class UserEnterPushHandler
  implements Lifecycle
{
  public final String logTag = getClass().getSimpleName();
  private ChannelService.PushReceiver2 screenWordSub = new ChannelService.PushReceiver2(200, new ChannelService.PushListener()
  {
    public void onPush(int paramAnonymousInt, byte[] paramAnonymousArrayOfByte, Bundle paramAnonymousBundle)
    {
      Logger2.info(UserEnterPushHandler.this.logTag, "mScreenWord : onPush cmd = %s", new Object[] { Integer.valueOf(paramAnonymousInt) });
      // The boolean result is ignored here. A failed parse is simply dropped.
      UserEnterPushHandler.this.parseUserEnterRoom(paramAnonymousArrayOfByte);
    }
  });

  public void start()
  {
    PushManager.getInstance().addReceiver(this.screenWordSub);
  }

  public void stop()
  {
    PushManager.getInstance().removeReceiver(this.screenWordSub);
  }

  private boolean parseUserEnterRoom(byte[] paramArrayOfByte)
  {
    Roompushmsg.PushUserEnterRoom localPushUserEnterRoom = new Roompushmsg.PushUserEnterRoom();
    try
    {
      // A malformed payload returns false before any room check or event.
      localPushUserEnterRoom.mergeFrom(paramArrayOfByte);
    }
    catch (Exception localException)
    {
      return false;
    }
    // Pushes for another room are dropped.
    if (RoomState.getInstance().getRoomId() != localPushUserEnterRoom.roomid.get())
      return false;
    Roompushmsg.UserInfo localUserInfo1 = localPushUserEnterRoom.user_info.get();
    UserInfo localUserInfo2 = new UserInfo();
    localUserInfo2.setUin(localUserInfo1.uin.get());
    localUserInfo2.setName(localUserInfo1.nick_name.get());
    localUserInfo2.setHeadKey(localUserInfo1.face_url.get());
    localUserInfo2.setAlias(localUserInfo1.logo_full_url.get().toStringUtf8());
    int i = localUserInfo1.client_type.get();
    localUserInfo2.setLevel(i);
    Logger2.info(this.logTag, "uin:" + localUserInfo2.getUin() + " full_url:" + localUserInfo2.getAlias() + " clientType:" + i);
    Roompushmsg.UserList localUserList = localPushUserEnterRoom.user_list.get();
    int j = localUserList.user_num.get();
    List<Roompushmsg.UserInfo> localList = localUserList.user_info.get();
    List<UserInfo> localObject = new ArrayList<>();
    if (localList != null)
    {
      Iterator<Roompushmsg.UserInfo> localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        Roompushmsg.UserInfo localUserInfo3 = localIterator.next();
        UserInfo localUserInfo4 = new UserInfo();
        localUserInfo4.setUin(localUserInfo3.uin.get());
        localUserInfo4.setName(localUserInfo3.nick_name.get());
        localUserInfo4.setHeadKey(localUserInfo3.face_url.get());
        localUserInfo4.setAlias(localUserInfo3.logo_full_url.get().toStringUtf8());
        localUserInfo4.setLevel(localUserInfo3.client_type.get());
        localObject.add(localUserInfo4);
      }
    }
    // Only op 1 posts anything. Other op values are fully parsed and then discarded, and the
    // method still returns true.
    if (localPushUserEnterRoom.op.get() == 1)
      onUserJoinRoomEvent(j, 0, localUserInfo2, true);
    return true;
  }

  /**
   * Posts a user_enter_tip ChatMessage with code 8195 and count 1. paramInt1, paramInt2 and
   * paramBoolean are not read here.
   */
  public void onUserJoinRoomEvent(int paramInt1, int paramInt2, UserInfo paramUserInfo, boolean paramBoolean)
  {
    Log.i(this.logTag, paramUserInfo.getName() + " 来了");
    // The current account's own entry produces no tip.
    if (paramUserInfo.getUin() != AccountManager.getInstance().getUserInfo().getUin())
    {
      TaggedValue localTaggedValue = new TaggedValue();
      localTaggedValue.count = 1;
      localTaggedValue.code = 8195;
      ChatMessage localChatMessage = new ChatMessage();
      UserWithEffect localUserWithEffect = new UserWithEffect();
      localUserWithEffect.setName(paramUserInfo.getName());
      localUserWithEffect.setUin(paramUserInfo.getUin());
      localUserWithEffect.setMedalInfo(paramUserInfo.medalInfo);
      localUserWithEffect.setLevel(paramUserInfo.level);
      localChatMessage.setUser(localUserWithEffect);
      localChatMessage.setType(ChatMessage.Type.user_enter_tip);
      localTaggedValue.value = localChatMessage;
      localChatMessage.setContent("来了");
      EventCenter.post(localTaggedValue);
    }
  }
}
