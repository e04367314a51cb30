/*
 * Result callbacks for gift loading. The detail callback gets one gift or a map from integer keys
 * to gift lists. The list callback gets the gift list with its wording entries, plus a room id;
 * each load result carries a success flag.
 */
package com.tencent.now.app.room.gift;

import com.tencent.hy.module.roomlist.GiftInfo;

import java.util.List;
import java.util.Map;

public class GiftCallbacks
{
  public static abstract interface GiftDetailCallback
  {
    public abstract void onGiftDetailLoaded(boolean success, GiftInfo giftInfo);
    
    public abstract void onGiftMapLoaded(boolean success, Map<Integer, List<GiftInfo>> giftMap);
  }
  
  public static abstract interface GiftListCallback
  {
    public abstract void onGiftListLoaded(boolean success, List<GiftInfo> giftList, List<GiftInfo.WordingData> wordingList);
    
    public abstract void onRoomIdReceived(long roomId);
  }
}
