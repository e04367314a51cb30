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

/**
 * Builds batch profile requests on command 16403, sub-command 9, and turns the reply into UserInfo
 * objects for a callback.
 */
public class UserInfoHelper
{
  /**
   * paramVarArgs are the uids. paramList1 gives each uid's client type at the same index, so it
   * needs at least as many entries as there are uids or get(i) throws. paramList picks the tids to
   * fetch, and null means the default set below. paramLong is the room id.
   */
  public static void fetchUserInfos(List<Integer> paramList, final UserInfoCallback callback, long paramLong, List<Integer> paramList1, long... paramVarArgs)
  {
    UserProfileProtocol.BatchGetUserInfosReq localBatchGetUserInfosReq = new UserProfileProtocol.BatchGetUserInfosReq();
    List localList = new ArrayList();
    for (int i = 0; i < paramVarArgs.length; i++)
    {
      UserProfileProtocol.OneUidReqInfo localOneUidReqInfo = new UserProfileProtocol.OneUidReqInfo();
      localOneUidReqInfo.uid.set(paramVarArgs[i]);
      localOneUidReqInfo.client_type.set(paramList1.get(i).intValue());
      localList.add(localOneUidReqInfo);
    }
    List<Integer> localTidList = paramList;
    // default set of profile fields to request
    if (paramList == null)
    {
      localTidList = new ArrayList<Integer>();
      localTidList.add(Integer.valueOf(1));
      localTidList.add(Integer.valueOf(2));
      localTidList.add(Integer.valueOf(3));
      localTidList.add(Integer.valueOf(4));
      localTidList.add(Integer.valueOf(5));
      localTidList.add(Integer.valueOf(7));
      localTidList.add(Integer.valueOf(8));
      localTidList.add(Integer.valueOf(10));
      localTidList.add(Integer.valueOf(12));
    }
    localBatchGetUserInfosReq.uin_req_info.set(localList);
    localBatchGetUserInfosReq.tids.set(localTidList);
    localBatchGetUserInfosReq.roomid.set(paramLong);
    // The callback gets exactly one result per outcome: -1 on channel error, -2 on timeout.
    // Otherwise the reply goes to onBatchUserInfoReceived.
    new SubscribeChannelBuilder().setCmd(16403).setSubCmd(9).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int paramAnonymousInt, String paramAnonymousString)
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
      public void onRecv(byte[] paramAnonymousArrayOfByte)
      {
        UserInfoHelper.onBatchUserInfoReceived(paramAnonymousArrayOfByte, callback);
      }
    }).send(localBatchGetUserInfosReq);
  }
  
  /**
   * Same as fetchUserInfosByTypeAndScene with scene 0, which leaves from_scene unset.
   */
  public static void fetchUserInfosByType(List<Integer> paramList, UserInfoCallback paramUserInfoCallback, long paramLong, int paramInt, boolean paramBoolean, long... paramVarArgs)
  {
    fetchUserInfosByTypeAndScene(paramList, paramUserInfoCallback, paramLong, paramInt, paramBoolean, 0, paramVarArgs);
  }
  
  /**
   * Every uid shares one client type and one anchor flag, sent as 1 or 0. The default tid list
   * here also includes 11, which the parser stores as last-seen.
   */
  public static void fetchUserInfosByTypeAndScene(List<Integer> paramList, final UserInfoCallback callback, long paramLong, int paramInt1, boolean paramBoolean, int paramInt2, long... paramVarArgs)
  {
    UserProfileProtocol.BatchGetUserInfosReq localBatchGetUserInfosReq = new UserProfileProtocol.BatchGetUserInfosReq();
    List localList = new ArrayList();
    for (int i = 0; i < paramVarArgs.length; i++)
    {
      UserProfileProtocol.OneUidReqInfo localOneUidReqInfo = new UserProfileProtocol.OneUidReqInfo();
      localOneUidReqInfo.uid.set(paramVarArgs[i]);
      localOneUidReqInfo.client_type.set(paramInt1);
      localOneUidReqInfo.isAnchor.set(paramBoolean ? 1 : 0);
      localList.add(localOneUidReqInfo);
    }
    List<Integer> localTidList = paramList;
    // default set of profile fields to request
    if (paramList == null)
    {
      localTidList = new ArrayList<Integer>();
      localTidList.add(Integer.valueOf(1));
      localTidList.add(Integer.valueOf(2));
      localTidList.add(Integer.valueOf(3));
      localTidList.add(Integer.valueOf(4));
      localTidList.add(Integer.valueOf(5));
      localTidList.add(Integer.valueOf(7));
      localTidList.add(Integer.valueOf(8));
      localTidList.add(Integer.valueOf(10));
      localTidList.add(Integer.valueOf(12));
      localTidList.add(Integer.valueOf(11));
    }
    localBatchGetUserInfosReq.uin_req_info.set(localList);
    localBatchGetUserInfosReq.tids.set(localTidList);
    localBatchGetUserInfosReq.roomid.set(paramLong);
    // Only a positive scene is sent. A scene of 0 or below leaves the field absent from the
    // request.
    if (paramInt2 > 0) {
      localBatchGetUserInfosReq.from_scene.set(paramInt2);
    }
    Logger2.info("UserInformationHelper", "roomId:" + paramLong + " clientType:" + paramInt1);
    new SubscribeChannelBuilder().setCmd(16403).setSubCmd(9).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int paramAnonymousInt, String paramAnonymousString)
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
      public void onRecv(byte[] paramAnonymousArrayOfByte)
      {
        UserInfoHelper.onBatchUserInfoReceived(paramAnonymousArrayOfByte, callback);
      }
    }).send(localBatchGetUserInfosReq);
  }
  
  /**
   * A nonzero server result gives code -3 and no list. Success gives code 0 and one UserInfo per
   * returned entry, in reply order.
   */
  private static void onBatchUserInfoReceived(byte[] paramArrayOfByte, UserInfoCallback paramUserInfoCallback)
  {
    UserProfileProtocol.BatchGetUserInfosRsp localBatchGetUserInfosRsp = new UserProfileProtocol.BatchGetUserInfosRsp();
    try
    {
      localBatchGetUserInfosRsp.mergeFrom(paramArrayOfByte);
      if (localBatchGetUserInfosRsp.result.get() != 0)
      {
        Logger2.error("UserInformationHelper", "0x4301 0x9 code= " + localBatchGetUserInfosRsp.result.get());
        if (paramUserInfoCallback != null) {
          paramUserInfoCallback.onResult(-3, null);
        }
        return;
      }
    }
    catch (InvalidProtocolBufferMicroException localInvalidProtocolBufferMicroException)
    {
      localInvalidProtocolBufferMicroException.printStackTrace();
      return;
    }
    List<UserInfo> localArrayList = new ArrayList<UserInfo>();
    Iterator localIterator = localBatchGetUserInfosRsp.infos.get().iterator();
    while (localIterator.hasNext())
    {
      Object localObject = (UserProfileProtocol.UserTlvInfo)localIterator.next();
      UserInfo localUserInfo = new UserInfo();
      localUserInfo.setUin(((UserProfileProtocol.UserTlvInfo)localObject).uid.get());
      // parseVipInfo never returns null, so every user gets a VipInfo even without extra info.
      localUserInfo.setVipInfo(parseVipInfo((ilive_user_basic_info.UserExtraInfo)((UserProfileProtocol.UserTlvInfo)localObject).extra_info.get()));
      localObject = ((UserProfileProtocol.UserTlvInfo)localObject).tlvs.get().iterator();
      while (((Iterator)localObject).hasNext())
      {
        UserProfileProtocol.tlv localTlv = (UserProfileProtocol.tlv)((Iterator)localObject).next();
        // Each tlv carries either a numeric value or a UTF-8 string, depending on its tid. Tids 6,
        // 9, 10 and unknown ones are skipped. If a tid repeats, the later tlv overwrites the
        // earlier one.
        switch (localTlv.tid.get())
        {
        case 6: 
        case 9: 
        case 10: 
        default: 
          break;
        case 11: 
          localUserInfo.setLastSeen(localTlv.value.get());
          break;
        case 12: 
          localUserInfo.setExtraInfo(localTlv.str_value.get().toStringUtf8());
          break;
        case 1: 
          localUserInfo.setName(localTlv.str_value.get().toStringUtf8());
          break;
        case 2: 
          // The long value is narrowed to int before the Gender lookup.
          localUserInfo.setGender(Gender.valueOf((int)localTlv.value.get()));
          break;
        case 3: 
          localUserInfo.setLocation(localTlv.str_value.get().toStringUtf8());
          break;
        case 4: 
          localUserInfo.setExplicitUid(localTlv.value.get());
          break;
        case 5: 
          localUserInfo.setHeadKey(localTlv.str_value.get().toStringUtf8());
          break;
        case 7: 
          localUserInfo.setTimestamp(localTlv.value.get());
          break;
        case 8: 
          localUserInfo.setAlias(localTlv.str_value.get().toStringUtf8());
        }
      }
      localArrayList.add(localUserInfo);
    }
    if (paramUserInfoCallback != null) {
      paramUserInfoCallback.onResult(0, localArrayList);
    }
  }
  
  /**
   * Returns an empty VipInfo for null or empty input. Only medals of type 3 are copied, and when
   * several match, the last one in the list wins.
   */
  public static VipInfo parseVipInfo(ilive_user_basic_info.UserExtraInfo paramUserExtraInfo)
  {
    VipInfo localVipInfo = new VipInfo();
    if ((paramUserExtraInfo != null) && (paramUserExtraInfo.medal_info_list.has()) && (paramUserExtraInfo.medal_info_list.get() != null) && (paramUserExtraInfo.medal_info_list.get().size() > 0))
    {
      Iterator localIterator = paramUserExtraInfo.medal_info_list.get().iterator();
      while (localIterator.hasNext())
      {
        ilive_user_basic_info.MedalInfo localMedalInfo = (ilive_user_basic_info.MedalInfo)localIterator.next();
        if (((ilive_user_basic_info.MedalInfo)localMedalInfo.get()).medal_type.get() == 3)
        {
          localVipInfo.setMedalId(((ilive_user_basic_info.MedalInfo)localMedalInfo.get()).medal_id.get());
          localVipInfo.setMedalVersion(((ilive_user_basic_info.MedalInfo)localMedalInfo.get()).medal_version.get());
        }
      }
    }
    return localVipInfo;
  }
  
  /**
   * Result code 0 comes with the list; the negative codes come with null.
   */
  public static abstract interface UserInfoCallback
  {
    public abstract void onResult(int paramInt, List<UserInfo> paramList);
  }
}
