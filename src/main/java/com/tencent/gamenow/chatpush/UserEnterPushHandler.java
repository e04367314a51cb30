/*
 * Listens for command 200 pushes and decodes each into a Roompushmsg.PushUserEnterRoom. For a push
 * about the current room with op 1, it posts a user-enter tip with code 8195 for the entering
 * user, unless that user is the logged-in account. start and stop add and remove the single
 * receiver on PushManager.
 */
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

public class UserEnterPushHandler
  implements Lifecycle
{
  public final String logTag = getClass().getSimpleName();
  private ChannelService.PushReceiver2 screenWordSub = new ChannelService.PushReceiver2(200, new ChannelService.PushListener()
  {
    public void onPush(int cmd, byte[] data, Bundle extras)
    {
      Logger2.info(UserEnterPushHandler.this.logTag, "mScreenWord : onPush cmd = %s", new Object[] { Integer.valueOf(cmd) });
      // The payload goes to the parser without a null check; a failed merge makes it return false.
      UserEnterPushHandler.this.parseUserEnterRoom(data);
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

  private boolean parseUserEnterRoom(byte[] data)
  {
    Roompushmsg.PushUserEnterRoom push = new Roompushmsg.PushUserEnterRoom();
    try
    {
      push.mergeFrom(data);
    }
    catch (Exception e)
    {
      return false;
    }
    // A push for a different room stops here.
    if (RoomState.getInstance().getRoomId() != push.roomid.get())
      return false;
    Roompushmsg.UserInfo enteringUser = push.user_info.get();
    UserInfo userInfo = new UserInfo();
    userInfo.setUin(enteringUser.uin.get());
    userInfo.setName(enteringUser.nick_name.get());
    userInfo.setHeadKey(enteringUser.face_url.get());
    userInfo.setAlias(enteringUser.logo_full_url.get().toStringUtf8());
    int clientType = enteringUser.client_type.get();
    // The client type is stored through setLevel and is also logged below.
    userInfo.setLevel(clientType);
    Logger2.info(this.logTag, "uin:" + userInfo.getUin() + " full_url:" + userInfo.getAlias() + " clientType:" + clientType);
    Roompushmsg.UserList userList = push.user_list.get();
    int userNum = userList.user_num.get();
    List<Roompushmsg.UserInfo> listedUsers = userList.user_info.get();
    List<UserInfo> userInfos = new ArrayList<>();
    if (listedUsers != null)
    {
      Iterator<Roompushmsg.UserInfo> iterator = listedUsers.iterator();
      while (iterator.hasNext())
      {
        Roompushmsg.UserInfo listedUser = iterator.next();
        UserInfo listedUserInfo = new UserInfo();
        listedUserInfo.setUin(listedUser.uin.get());
        listedUserInfo.setName(listedUser.nick_name.get());
        listedUserInfo.setHeadKey(listedUser.face_url.get());
        listedUserInfo.setAlias(listedUser.logo_full_url.get().toStringUtf8());
        listedUserInfo.setLevel(listedUser.client_type.get());
        userInfos.add(listedUserInfo);
      }
    }
    // Only op 1 posts a tip; for any other op the decoded data is not posted.
    if (push.op.get() == 1)
      onUserJoinRoomEvent(userNum, 0, userInfo, true);
    return true;
  }

  /**
   * Posts a user_enter_tip ChatMessage with code 8195 and count 1. count, seq and
   * silent are not read here.
   */
  public void onUserJoinRoomEvent(int count, int seq, UserInfo userInfo, boolean silent)
  {
    Log.i(this.logTag, userInfo.getName() + " 来了");
    // The tip is posted only when someone other than the logged-in user enters.
    if (userInfo.getUin() != AccountManager.getInstance().getUserInfo().getUin())
    {
      TaggedValue taggedValue = new TaggedValue();
      taggedValue.count = 1;
      taggedValue.code = 8195;
      ChatMessage chatMessage = new ChatMessage();
      UserWithEffect user = new UserWithEffect();
      user.setName(userInfo.getName());
      user.setUin(userInfo.getUin());
      user.setMedalInfo(userInfo.medalInfo);
      user.setLevel(userInfo.level);
      chatMessage.setUser(user);
      chatMessage.setType(ChatMessage.Type.user_enter_tip);
      taggedValue.value = chatMessage;
      chatMessage.setContent("来了");
      EventCenter.post(taggedValue);
    }
  }
}
