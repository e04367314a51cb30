/*
 * Builds batch user-profile requests, sends them over the subscribe channel, and turns the reply
 * into UserInfo objects for a caller's callback. Both fetch methods make one OneUidReqInfo per uid
 * and fill in the requested tids, using a default list when tids is null, along with the room id.
 * They then send with the same command and subcommand, and the error listener, the timeout
 * listener and the shared reply parser all report through the callback. Error gives code -1,
 * timeout -2, a nonzero server result -3 and success 0, and only success carries a list. An
 * unparsable reply is only printed and never reaches the callback.
 */
package com.tencent.now.app.userinfomation;

import com.tencent.component.core.log.Logger2;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.VipInfo;
import com.tencent.ilive_user_basic_info.ilive_user_basic_info;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.user.profile.UserProfileProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserInfoHelper
{
  /**
   * uids are the uids. clientTypes gives each uid's client type at the same index, so it
   * needs at least as many entries as there are uids or get(i) throws. tids picks the tids to
   * fetch, and null means the default set below. roomId is the room id.
   */
  public static void fetchUserInfos(List<Integer> tids, final UserInfoCallback callback, long roomId, List<Integer> clientTypes, long... uids)
  {
    UserProfileProtocol.BatchGetUserInfosReq req = new UserProfileProtocol.BatchGetUserInfosReq();
    List uidInfos = new ArrayList();
    for (int i = 0; i < uids.length; i++)
    {
      UserProfileProtocol.OneUidReqInfo uidInfo = new UserProfileProtocol.OneUidReqInfo();
      uidInfo.uid.set(uids[i]);
      // clientTypes.get(i) is unboxed with intValue, so a null entry throws NullPointerException
      // just as a too-short list throws IndexOutOfBoundsException.
      uidInfo.client_type.set(clientTypes.get(i).intValue());
      uidInfos.add(uidInfo);
    }
    List<Integer> tidList = tids;
    // default set of profile fields to request
    if (tids == null)
    {
      // The default list is rebuilt on every call, so no two requests share one mutable default; a
      // caller's own list is used in place of it.
      tidList = new ArrayList<Integer>();
      tidList.add(Integer.valueOf(1));
      tidList.add(Integer.valueOf(2));
      tidList.add(Integer.valueOf(3));
      tidList.add(Integer.valueOf(4));
      tidList.add(Integer.valueOf(5));
      tidList.add(Integer.valueOf(7));
      tidList.add(Integer.valueOf(8));
      tidList.add(Integer.valueOf(10));
      tidList.add(Integer.valueOf(12));
    }
    req.uin_req_info.set(uidInfos);
    req.tids.set(tidList);
    req.roomid.set(roomId);
    // The callback may be null, in which case every outcome is dropped apart from the log lines.
    new SubscribeChannelBuilder().setCmd(16403).setSubCmd(9).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        Logger2.error("UserInformationHelper", "0x4301 0x9 error");
        if (callback != null) {
          callback.onResult(-1, null);
        }
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        Logger2.error("UserInformationHelper", "0x4301 0x9 TimeOut");
        if (callback != null) {
          callback.onResult(-2, null);
        }
      }
    }).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        UserInfoHelper.onBatchUserInfoReceived(data, callback);
      }
    }).send(req);
  }
  
  /**
   * Shorthand for the scene variant with scene 0, which leaves from_scene unset because only
   * positive scenes are written.
   */
  public static void fetchUserInfosByType(List<Integer> tids, UserInfoCallback callback, long roomId, int clientType, boolean isAnchor, long... uids)
  {
    fetchUserInfosByTypeAndScene(tids, callback, roomId, clientType, isAnchor, 0, uids);
  }
  
  /**
   * Unlike fetchUserInfos, every uid shares the one clientType and the isAnchor flag, sent as 1 or
   * 0, so no per-uid list is needed; scene is written only when greater than 0.
   */
  public static void fetchUserInfosByTypeAndScene(List<Integer> tids, final UserInfoCallback callback, long roomId, int clientType, boolean isAnchor, int scene, long... uids)
  {
    UserProfileProtocol.BatchGetUserInfosReq req = new UserProfileProtocol.BatchGetUserInfosReq();
    List uidInfos = new ArrayList();
    for (int i = 0; i < uids.length; i++)
    {
      UserProfileProtocol.OneUidReqInfo uidInfo = new UserProfileProtocol.OneUidReqInfo();
      uidInfo.uid.set(uids[i]);
      uidInfo.client_type.set(clientType);
      uidInfo.isAnchor.set(isAnchor ? 1 : 0);
      uidInfos.add(uidInfo);
    }
    List<Integer> tidList = tids;
    // default set of profile fields to request
    if (tids == null)
    {
      // The same default as fetchUserInfos plus tid 11, which the reply parser stores as the
      // last-seen value.
      tidList = new ArrayList<Integer>();
      tidList.add(Integer.valueOf(1));
      tidList.add(Integer.valueOf(2));
      tidList.add(Integer.valueOf(3));
      tidList.add(Integer.valueOf(4));
      tidList.add(Integer.valueOf(5));
      tidList.add(Integer.valueOf(7));
      tidList.add(Integer.valueOf(8));
      tidList.add(Integer.valueOf(10));
      tidList.add(Integer.valueOf(12));
      tidList.add(Integer.valueOf(11));
    }
    req.uin_req_info.set(uidInfos);
    req.tids.set(tidList);
    req.roomid.set(roomId);
    if (scene > 0) {
      req.from_scene.set(scene);
    }
    Logger2.info("UserInformationHelper", "roomId:" + roomId + " clientType:" + clientType);
    new SubscribeChannelBuilder().setCmd(16403).setSubCmd(9).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        Logger2.error("UserInformationHelper", "0x4301 0x9 error");
        if (callback != null) {
          callback.onResult(-1, null);
        }
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        Logger2.error("UserInformationHelper", "0x4301 0x9 TimeOut");
        if (callback != null) {
          callback.onResult(-2, null);
        }
      }
    }).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        UserInfoHelper.onBatchUserInfoReceived(data, callback);
      }
    }).send(req);
  }
  
  /**
   * Parses the reply shared by both fetch methods. A nonzero result gives the callback -3. A
   * malformed payload prints its stack trace and returns without calling back. Otherwise each
   * UserTlvInfo becomes one UserInfo, kept in reply order.
   */
  private static void onBatchUserInfoReceived(byte[] data, UserInfoCallback callback)
  {
    UserProfileProtocol.BatchGetUserInfosRsp rsp = new UserProfileProtocol.BatchGetUserInfosRsp();
    try
    {
      rsp.mergeFrom(data);
      if (rsp.result.get() != 0)
      {
        Logger2.error("UserInformationHelper", "0x4301 0x9 code= " + rsp.result.get());
        if (callback != null) {
          callback.onResult(-3, null);
        }
        return;
      }
    }
    catch (InvalidProtocolBufferMicroException e)
    {
      e.printStackTrace();
      return;
    }
    List<UserInfo> userInfos = new ArrayList<UserInfo>();
    Iterator iterator = rsp.infos.get().iterator();
    while (iterator.hasNext())
    {
      // localObject starts as the UserTlvInfo and is reused a few lines down as that entry's tlv
      // iterator, so uid and extra_info must be read before the reassignment.
      Object localObject = (UserProfileProtocol.UserTlvInfo)iterator.next();
      UserInfo userInfo = new UserInfo();
      userInfo.setUin(((UserProfileProtocol.UserTlvInfo)localObject).uid.get());
      userInfo.setVipInfo(parseVipInfo(((UserProfileProtocol.UserTlvInfo)localObject).extra_info.get()));
      localObject = ((UserProfileProtocol.UserTlvInfo)localObject).tlvs.get().iterator();
      while (((Iterator)localObject).hasNext())
      {
        UserProfileProtocol.tlv tlv = (UserProfileProtocol.tlv)((Iterator)localObject).next();
        // String-valued tids 1, 3, 5, 8 and 12 are read from str_value as UTF-8, and numeric tids
        // 2, 4, 7 and 11 from value. Tids 6, 9 and 10 and any unknown tid are skipped, so those
        // UserInfo fields keep their defaults. A tid that repeats overwrites the earlier value.
        switch (tlv.tid.get())
        {
        case 6: 
        case 9: 
        case 10: 
        default: 
          break;
        case 11: 
          userInfo.setLastSeen(tlv.value.get());
          break;
        case 12: 
          userInfo.setExtraInfo(tlv.str_value.get().toStringUtf8());
          break;
        case 1: 
          userInfo.setName(tlv.str_value.get().toStringUtf8());
          break;
        case 2: 
          // value is a long and is cast to int before Gender.valueOf, so only its low 32 bits
          // count.
          userInfo.setGender(Gender.valueOf((int)tlv.value.get()));
          break;
        case 3: 
          userInfo.setLocation(tlv.str_value.get().toStringUtf8());
          break;
        case 4: 
          userInfo.setExplicitUid(tlv.value.get());
          break;
        case 5: 
          userInfo.setHeadKey(tlv.str_value.get().toStringUtf8());
          break;
        case 7: 
          userInfo.setTimestamp(tlv.value.get());
          break;
        case 8: 
          userInfo.setAlias(tlv.str_value.get().toStringUtf8());
        }
      }
      userInfos.add(userInfo);
    }
    if (callback != null) {
      // An empty infos list still yields code 0 with an empty, non-null list.
      callback.onResult(0, userInfos);
    }
  }
  
  /**
   * Returns a new VipInfo in every case, left at its defaults when extraInfo is null or has no
   * medals. Each medal of type 3 overwrites the id and version, so when several are present the
   * last in list order wins: type-3 medals with ids 5 then 9 leave id 9.
   */
  public static VipInfo parseVipInfo(ilive_user_basic_info.UserExtraInfo extraInfo)
  {
    VipInfo vipInfo = new VipInfo();
    if ((extraInfo != null) && (extraInfo.medal_info_list.has()) && (extraInfo.medal_info_list.get() != null) && (extraInfo.medal_info_list.get().size() > 0))
    {
      Iterator iterator = extraInfo.medal_info_list.get().iterator();
      while (iterator.hasNext())
      {
        ilive_user_basic_info.MedalInfo medalInfo = (ilive_user_basic_info.MedalInfo)iterator.next();
        if (medalInfo.get().medal_type.get() == 3)
        {
          vipInfo.setMedalId(medalInfo.get().medal_id.get());
          vipInfo.setMedalVersion(medalInfo.get().medal_version.get());
        }
      }
    }
    return vipInfo;
  }
  
  /**
   * code is 0 on success and negative otherwise, and userInfos is non-null only when code is 0.
   */
  public static abstract interface UserInfoCallback
  {
    public abstract void onResult(int code, List<UserInfo> userInfos);
  }
}
