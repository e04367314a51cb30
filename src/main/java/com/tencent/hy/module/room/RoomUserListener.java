/*
 * Callback interface for room membership. Implementers receive bulk changes to the user list of a
 * room and sub-room, and single users joining or leaving.
 */
package com.tencent.hy.module.room;

import com.tencent.hy.kernel.account.UserInfo;

import java.util.List;

public abstract interface RoomUserListener
{
  public abstract void onUserChangeEvent(int eventId, long roomId, long subRoomId, List<UserInfo> lstUser);
  
  public abstract void onUserJoinRoomEvent(int roomType, int eventId, UserInfo info, boolean isnew);
  
  public abstract void onUserQuitRoomEvent(int roomType, int eventId, UserInfo info, boolean isnew);
}
