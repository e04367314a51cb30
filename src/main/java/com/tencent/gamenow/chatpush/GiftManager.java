/*
 * Turns gift push frames and server gift lookups into paid-gift chat messages. A push arrives
 * through rankUpdateListener and onPushData parses it into a GiftBroadcastEvent. sendShowGiftMsg
 * maps that onto an AudienceInfo, and showGiftEvent or showGiftMessage then looks up the gift and
 * posts a TaggedValue wrapping a ChatMessage. Gift details come from giftMap, which
 * queryPersonGifts, queryRepositoryGifts and queryGiftInfo each fill as their replies arrive. A
 * cache miss calls queryGiftInfo, so a message may be posted later from a channel callback. start
 * must run before pushes are handled, and stop only unregisters the push receiver.
 */
package com.tencent.gamenow.chatpush;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.gamenow.R;
import com.tencent.gamenow.lifecycle.Lifecycle;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.common.utils.ByteStreamReader;
import com.tencent.hy.common.utils.RedPacketPrefs;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.liveroom.adapter.ChatMessageItem;
import com.tencent.hy.module.room.ChatMessage;
import com.tencent.hy.module.room.GiftBroadcastEvent;
import com.tencent.hy.module.room.TaggedValue;
import com.tencent.hy.module.room.UserWithEffect;
import com.tencent.hy.module.roomlist.GiftInfo;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.misc.utils.DisplayOptionsCache;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.app.room.gift.GiftCallbacks;
import com.tencent.now.app.videoroom.logic.AudienceInfo;
import com.tencent.now.app.videoroom.logic.ViewerInfo;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.push.PushManager;
import com.tencent.pbgiftinfo.pbgiftinfo;
import com.tencent.pbgiftinfo.repositoryGift;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle component that decodes gift push frames into chat messages posted on EventCenter, and
 * keeps a gift cache filled by three server queries.
 */
public class GiftManager implements Lifecycle
{
  /**
   * One of the two leading command words that onPushData accepts; a frame with any other command
   * word makes it return false.
   */
  private final int appId = 1011;
  /**
   * The other command word that onPushData accepts.
   */
  private final int pushCmd = 3011;
  public final String tag = getClass().getSimpleName();
  /**
   * Gift cache keyed by gift id, read by findGift and written by all three query replies. A later
   * reply for the same id overwrites the earlier entry.
   */
  private Map<Long, GiftInfo> giftMap = new HashMap();
  /**
   * Packaged gifts from the last successful queryRepositoryGifts reply. It is null until one
   * arrives, and timeout or error hands it back unchanged.
   */
  private List<GiftInfo> giftList;
  /**
   * Push receiver registered in start and removed in stop; a push whose data is null is dropped
   * before parsing.
   */
  private ChannelService.PushReceiver2 rankUpdateListener = new ChannelService.PushReceiver2(48, new ChannelService.PushListener()
  {
    @Override
    public void onPush(int cmd, byte[] data, Bundle extras)
    {
      Logger2.info(GiftManager.this.tag, "mRankUpdate : onPush cmd = %s", cmd);
      if (data != null) {
        GiftManager.this.onPushData(data);
      }
    }
  });
  
  @Override
  public void start()
  {
    // Registered before the queries are sent, so pushes that arrive while the queries are in
    // flight are still parsed; a gift not yet cached is then looked up on demand.
    PushManager.getInstance().addReceiver(this.rankUpdateListener);
    
    // Both callbacks are empty: these calls are made only for their side effect of filling giftMap
    // and giftList.
    queryPersonGifts(RoomState.getInstance().getUid(), new GiftCallbacks.GiftDetailCallback()
    {
      @Override
      public void onGiftMapLoaded(boolean success, Map<Integer, List<GiftInfo>> giftsByType) {}
      
      @Override
      public void onGiftDetailLoaded(boolean success, GiftInfo giftInfo) {}
    });
    queryRepositoryGifts(RoomState.getInstance().getUid(), new GiftCallbacks.GiftListCallback()
    {
      @Override
      public void onRoomIdReceived(long id) {}
      
      @Override
      public void onGiftListLoaded(boolean success, List<GiftInfo> gifts, List<GiftInfo.WordingData> wordings) {}
    });
  }
  
  @Override
  public void stop()
  {
    // Only the receiver is removed; replies to queries already sent still write into the caches.
    PushManager.getInstance().removeReceiver(this.rankUpdateListener);
  }
  
  /**
   * Parses one push frame: a 4-byte command word, a 4-byte word that is skipped, then a 2-byte
   * length and that many body bytes, whose first byte selects the message kind. Returns false only
   * for an unknown command word. Any other frame returns true, including one cut short, whose
   * IOException is only logged. Kinds other than 1, 2, 4 and 5 are ignored.
   */
  private boolean onPushData(byte[] data)
  {
    try
    {
      ByteStreamReader reader = new ByteStreamReader(data);
      int cmd = (int)reader.readUnsignedInt();
      if ((cmd != 1011) && (cmd != 3011)) {
        return false;
      }
      reader.readUnsignedInt();
      // The gift payload is length-prefixed and starts with its message type
      byte[] body = new byte[reader.readUnsignedShort()];
      reader.readBytes(body);
      ByteStreamReader bodyReader = new ByteStreamReader(body);
      switch (bodyReader.readByte())
      {
      // Fixed-layout kind: fields are read strictly in this order, so moving one read shifts every
      // later field. No gift id is carried, so giftId is not set here.
      case 1: 
      {
        GiftBroadcastEvent event = new GiftBroadcastEvent();
        event.giftType = 0;
        event.uin = bodyReader.readUnsignedInt();
        event.uName = bodyReader.readString();
        event.auin = bodyReader.readUnsignedInt();
        event.aName = bodyReader.readString();
        event.roomId = bodyReader.readUnsignedInt();
        event.subRoomId = bodyReader.readUnsignedInt();
        event.giftNum = ((int)bodyReader.readUnsignedInt());
        event.anchorVal = bodyReader.readUnsignedInt();
        sendShowGiftMsg(event);
        break;
      }
      // Same layout as kind 1, plus a gift id after subRoomId and a gift name at the end; giftType
      // is fixed at 1.
      case 2: 
      {
        GiftBroadcastEvent event = new GiftBroadcastEvent();
        event.giftType = 1;
        event.uin = bodyReader.readUnsignedInt();
        event.uName = bodyReader.readString();
        event.auin = bodyReader.readUnsignedInt();
        event.aName = bodyReader.readString();
        event.roomId = bodyReader.readUnsignedInt();
        event.subRoomId = bodyReader.readUnsignedInt();
        event.giftId = bodyReader.readUnsignedInt();
        event.giftNum = ((int)bodyReader.readUnsignedInt());
        event.anchorVal = bodyReader.readUnsignedInt();
        event.giftName = bodyReader.readString();
        sendShowGiftMsg(event);
        break;
      }
      // Kind 4 nests a length-prefixed protobuf message; each optional field is copied only when
      // present.
      case 4: 
      {
        byte[] giftData = new byte[bodyReader.readUnsignedShort()];
        bodyReader.readBytes(giftData);
        
        pbpaygiftsvr.BroadcastPersonGift personGift = new pbpaygiftsvr.BroadcastPersonGift();
        personGift.mergeFrom(giftData);
        
        GiftBroadcastEvent event = new GiftBroadcastEvent();
        event.giftType = personGift.gift_type.get();
        event.uin = personGift.dwUserUin.get();
        event.headKey = personGift.head_key.get().toStringUtf8();
        event.headUrl = personGift.logo_full_url.get().toStringUtf8();
        event.headTimestamp = personGift.logo_timestamp.get();
        event.uName = personGift.userQtName.get().toStringUtf8();
        event.auin = personGift.dwAnchorUin.get();
        event.aName = personGift.anchorQtName.get().toStringUtf8();
        event.roomId = personGift.room_id.get();
        event.subRoomId = personGift.sub_room_id.get();
        event.giftNum = personGift.gift_num.get();
        event.giftId = personGift.gift_id.get();
        event.recvTime = System.currentTimeMillis();
        event.anchorVal = personGift.charm.get();
        if (personGift.from_type.has()) {
          event.reserved = personGift.from_type.get();
        }
        if (personGift.msg_transparent.has()) {
          personGift.msg_transparent.get().toByteArray();
        }
        if (personGift.iLiveGiftSites.has())
        {
          // Each gift site becomes one android Point, kept in reply order.
          List<Point> points = new ArrayList<>(personGift.iLiveGiftSites.get().size());
          for (pbpaygiftsvr.ILiveGiftSite site : personGift.iLiveGiftSites.get())
          {
            Point point = new Point();
            point.set(site.x.get(), site.y.get());
            points.add(point);
          }
          event.customizedPoints = points;
        }
        if (personGift.combo_seq.has()) {
          event.comboSeq = personGift.combo_seq.get();
        }
        if (personGift.combo_count.has()) {
          event.comboCount = personGift.combo_count.get();
        }
        Logger2.info(this.tag, "onbroacastgift " + event.summary());
        // Combo follow-ups are dropped unless they match this one type and id. Example: comboCount
        // 0 is shown; comboCount 3 with type 101 and id 1630 is shown; comboCount 3 with type 101
        // and id 1629 breaks out without being shown.
        if ((event.comboCount != 0) && ((event.giftType != 101) || (event.giftId != 1630L))) {
          break;
        }
        sendShowGiftMsg(event);
        break;
      }
      // Kind 5 ends a combo, and a send by the current account is skipped. The combo count becomes
      // giftNum and the sender is copied; room and anchor fields are not set.
      case 5: 
      {
        byte[] giftData = new byte[bodyReader.readUnsignedShort()];
        bodyReader.readBytes(giftData);
        
        pbpaygiftsvr.BroadcastOverGift overGift = new pbpaygiftsvr.BroadcastOverGift();
        overGift.mergeFrom(giftData);
        if (AppRuntime.getAccount().getUin() != overGift.dwUserUin.get())
        {
          ViewerInfo viewerInfo = new ViewerInfo();
          viewerInfo.score = overGift.gift_id.get();
          viewerInfo.level = overGift.gift_type.get();
          viewerInfo.type = overGift.combo_count.get();
          viewerInfo.name = overGift.userQtName.get().toStringUtf8();
          viewerInfo.uid = overGift.dwUserUin.get();
          viewerInfo.rank = overGift.combo_seq.get();
          if (overGift.msg_transparent.has()) {
            overGift.msg_transparent.get().toByteArray();
          }
          GiftBroadcastEvent event = new GiftBroadcastEvent();
          event.giftId = overGift.gift_id.get();
          event.giftType = overGift.gift_type.get();
          event.giftNum = overGift.combo_count.get();
          event.uName = overGift.userQtName.get().toStringUtf8();
          event.uin = overGift.dwUserUin.get();
          event.comboSeq = overGift.combo_seq.get();
          sendShowGiftMsg(event);
        }
        break;
      }
      default: 
        break;
      }
    }
    catch (IOException e)
    {
      Logger2.printException(e);
    }
    return true;
  }
  
  /**
   * Posts a paygift chat message with code 8194 for an event built by sendShowGiftMsg; events with
   * isFollowing set go to showGiftMessage instead. The sender's effect flag is on only when the
   * sender is the logged-in user and fansLevel is 4. On a cache miss the message is posted from
   * the queryGiftInfo callback instead of here.
   */
  public void showGiftEvent(final AudienceInfo event)
  {
    Logger2.error(this.tag, " before mOnShowGiftEvent  =" + event);
    if (event.isFollowing)
    {
      showGiftMessage(event);
      return;
    }
    final TaggedValue taggedValue = new TaggedValue();
    taggedValue.count = 1;
    taggedValue.code = 8194;
    final ChatMessage chatMessage = new ChatMessage();
    final UserWithEffect user = new UserWithEffect();
    user.setName(event.name);
    user.setUin(event.uid);
    user.setMedalInfo(event.medalInfo);
    if ((AccountManager.getInstance().getUserInfo().getUin() == event.uid) && (event.fansLevel == 4)) {
      user.setEffectEnabled(true);
    } else {
      user.setEffectEnabled(false);
    }
    Logger2.info(this.tag, "event.giftType = " + event.level + " , event.giftId = " + event.score);
    // level holds the gift type and score the gift id, as mapped in sendShowGiftMsg. The type must
    // match, so a cached gift with the same id but another type counts as a miss here.
    final GiftInfo giftInfo = findGift(event.level, event.score, true);
    if (giftInfo == null) {
      // queryGiftInfo checks the cache by id alone, so it can call back at once. Example: gift 5
      // is cached with type 0 and event.level is 1; findGift above misses, queryGiftInfo hits, and
      // this callback posts with the cached gift before the return below.
      queryGiftInfo(event.score, new GiftCallbacks.GiftDetailCallback()
      {
        @Override
        public void onGiftMapLoaded(boolean success, Map<Integer, List<GiftInfo>> giftsByType) {}
        
        @Override
        public void onGiftDetailLoaded(boolean success, GiftInfo loadedGift)
        {
          chatMessage.setUser(user);
          chatMessage.setType(ChatMessage.Type.paygift);
          // event.type carries the gift count, used both as the index and in the content text.
          chatMessage.setIndex(event.type);
          chatMessage.setGift(loadedGift);
          taggedValue.value = chatMessage;
          chatMessage.setContent("送了  x" + event.type + "个" + loadedGift.giftName);
          Logger2.error(GiftManager.this.tag, "mOnShowGiftEvent user event=" + String.valueOf(user));
          EventCenter.post(taggedValue);
        }
      });
    }
    // Returning here means a miss posts only once, from the callback.
    if (giftInfo == null)
    {
      Logger2.error(this.tag, "giftInfo is a null object");
      return;
    }
    chatMessage.setUser(user);
    chatMessage.setType(ChatMessage.Type.paygift);
    chatMessage.setIndex(event.type);
    chatMessage.setGift(giftInfo);
    taggedValue.value = chatMessage;
    chatMessage.setContent("送了  x" + event.type + "个" + giftInfo.giftName);
    Logger2.error(this.tag, "mOnShowGiftEvent user event=" + user);
    EventCenter.post(taggedValue);
  }
  
  /**
   * Loads the gift list for the given id, narrowed to int for the request. Each gift goes into
   * giftMap and into the callback's map, grouped by gift type. A channel error reports failure
   * with a null map. A reply that fails to parse only prints its stack trace and calls nothing. No
   * timeout listener is set.
   */
  public void queryPersonGifts(long roomId, final GiftCallbacks.GiftDetailCallback callback)
  {
    pbgiftinfo.PersonGiftListReq req = new pbgiftinfo.PersonGiftListReq();
    req.room_id.set((int)roomId);
    new SubscribeChannelBuilder().setCmd(16392).setSubCmd(38).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        if (callback != null) {
          callback.onGiftMapLoaded(false, null);
        }
      }
    }).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        pbgiftinfo.PersonGiftListRsp rsp = new pbgiftinfo.PersonGiftListRsp();
        try
        {
          rsp.mergeFrom(data);
          if (rsp.result.get() != 0) {}
          Map<Integer, List<GiftInfo>> giftsByType = new HashMap<>();
          for (pbgiftinfo.GiftInfoRsp item : rsp.gift_info_list.get())
          {
            GiftInfo info = GiftManager.this.buildGiftInfo(item.get());
            int giftType = info.giftType;
            // A list is created the first time a type appears, so each type maps to its gifts in
            // reply order.
            List<GiftInfo> gifts = giftsByType.get(giftType);
            if (gifts == null)
            {
              gifts = new ArrayList<>();
              giftsByType.put(giftType, gifts);
            }
            gifts.add(info);
            GiftManager.this.giftMap.put(info.giftId, info);
          }
          if (callback != null) {
            callback.onGiftMapLoaded(true, giftsByType);
          }
        }
        catch (InvalidProtocolBufferMicroException e)
        {
          e.printStackTrace();
        }
      }
    }).send(req);
  }
  
  /**
   * Looks up giftMap by id. With checkType the cached gift's type must also equal giftType;
   * otherwise giftType is ignored. Example: the cache holds id 7 with type 2; findGift(2, 7, true)
   * and findGift(0, 7, false) return it, and findGift(1, 7, true) returns null. An empty map
   * always yields null.
   */
  public GiftInfo findGift(int giftType, long giftId, boolean checkType)
  {
    GiftInfo info;
    if ((this.giftMap != null) && (this.giftMap.size() > 0))
    {
      info = this.giftMap.get(giftId);
      if (info == null) {
        info = null;
      } else if ((checkType) && (giftType != info.giftType)) {
        info = null;
      }
    }
    else
    {
      info = null;
    }
    return info;
  }
  
  /**
   * Copies the protobuf gift fields, decoding byte fields as UTF-8. effectList is set only when
   * the reply has new_effect_list, and is then sorted by effectNum ascending, e.g. 10, 1, 5
   * becomes 1, 5, 10. Never returns null, so callers' null checks always pass.
   */
  private GiftInfo buildGiftInfo(pbgiftinfo.GiftInfoRsp rsp)
  {
    GiftInfo info = new GiftInfo();
    info.giftId = rsp.gift_id.get();
    info.giftName = rsp.gift_name.get().toStringUtf8();
    info.price = rsp.price.get();
    info.defaultNum = rsp.default_num.get();
    info.priority = rsp.priority.get();
    info.timestamp = rsp.timestamp.get();
    info.smallIcon = rsp.small_icon.get().toStringUtf8();
    info.bigIcon = rsp.big_icon.get().toStringUtf8();
    info.giftType = rsp.gift_type.get();
    info.apngUrl = rsp.apng_url.get().toStringUtf8();
    info.effectId = rsp.effect_id.get().toStringUtf8();
    info.comment = rsp.comment.get().toStringUtf8();
    info.style = rsp.style.get();
    info.speed = rsp.speed.get();
    List<GiftInfo.EffectInfo> effectList = new ArrayList<>();
    if (rsp.new_effect_list.has())
    {
      for (pbgiftinfo.GiftNewEffect newEffect : rsp.new_effect_list.get())
      {
        GiftInfo.EffectInfo effect = new GiftInfo.EffectInfo();
        effect.effectNum = newEffect.effect_num.get();
        effect.effectId = newEffect.effect_id.get().toStringUtf8();
        effect.effectWord = newEffect.effect_word.get().toStringUtf8();
        effectList.add(effect);
        Logger2.debug(this.tag, "giftid:%d,efffect_num:%d", info.giftId, effect.effectNum);
      }
      Collections.sort(effectList, new Comparator<GiftInfo.EffectInfo>()
      {
        @Override
        public int compare(GiftInfo.EffectInfo first, GiftInfo.EffectInfo second)
        {
          if (first.effectNum > second.effectNum) {
            return 1;
          }
          if (first.effectNum < second.effectNum) {
            return -1;
          }
          return 0;
        }
      });
      info.effectList = effectList;
    }
    return info;
  }
  
  /**
   * Maps a broadcast event onto AudienceInfo, reusing fields under other names: giftNum goes to
   * type, giftId to score, giftType to level, effectNum to rank and effectWording to avatarUrl.
   * showGiftEvent and showGiftMessage read them back under these names.
   */
  private void sendShowGiftMsg(GiftBroadcastEvent broadcastEvent)
  {
    Logger2.error(this.tag, "sendShowGiftMsg e=" + broadcastEvent);
    AudienceInfo event = new AudienceInfo();
    event.type = broadcastEvent.giftNum;
    event.name = broadcastEvent.uName;
    event.score = broadcastEvent.giftId;
    event.level = broadcastEvent.giftType;
    event.uid = broadcastEvent.uin;
    event.rank = broadcastEvent.effectNum;
    event.avatarUrl = broadcastEvent.effectWording;
    // Gift type 101 sends the event down the multimedia path in showGiftEvent.
    event.isFollowing = (broadcastEvent.giftType == 101);
    event.medalInfo = broadcastEvent.medalInfo;
    Logger2.error(this.tag, "sendShowGiftMsg event=" + event);
    showGiftEvent(event);
  }
  
  /**
   * Posts a multimedia chat message with code 8198 and a fixed priority. Here the effect flag
   * depends only on whether the sender is the logged-in user. On a cache miss the message is text
   * only and is built once the details arrive. Otherwise the gift's big icon is loaded, and the
   * message carries the bitmap between its two text items.
   */
  private void showGiftMessage(final AudienceInfo event)
  {
    final GiftInfo giftInfo = findGift(event.level, event.score, true);
    if (giftInfo == null)
    {
      queryGiftInfo(event.score, new GiftCallbacks.GiftDetailCallback()
      {
        @Override
        public void onGiftMapLoaded(boolean success, Map<Integer, List<GiftInfo>> giftsByType) {}
        
        @Override
        public void onGiftDetailLoaded(boolean success, GiftInfo loadedGift)
        {
          TaggedValue taggedValue = new TaggedValue();
          taggedValue.count = 1;
          taggedValue.code = 8198;
          ChatMessage chatMessage = new ChatMessage();
          UserWithEffect user = new UserWithEffect();
          user.setName(event.name);
          user.setUin(event.uid);
          user.setMedalInfo(event.medalInfo);
          if (AccountManager.getInstance().getUserInfo().getUin() == event.uid) {
            user.setEffectEnabled(true);
          } else {
            user.setEffectEnabled(false);
          }
          ChatMessageItem.ItemList itemList = new ChatMessageItem.ItemList();
          itemList.addItem(new ChatMessageItem.TextItem().setText("送了  x" + event.type + "个").setFontSize(-26477));
          // avatarUrl holds the effect wording copied in sendShowGiftMsg, not an image address.
          itemList.addItem(new ChatMessageItem.TextItem().setText(event.avatarUrl).setFontSize(-2034993));
          chatMessage.setAdapterItem(itemList);
          chatMessage.setUser(user);
          chatMessage.setPriority(-5999);
          chatMessage.setType(ChatMessage.Type.multimedia);
          chatMessage.setContent("送了  x" + event.type + "个" + loadedGift.giftName);
          taggedValue.value = chatMessage;
          EventCenter.post(taggedValue);
        }
      });
      return;
    }
    // The icon url is built from the gift's timestamp as well as its icon name.
    String url = RoomUrlBuilder.getResourceUrl(giftInfo.bigIcon, giftInfo.timestamp);
    ImageLoader.getInstance().loadImage(url, DisplayOptionsCache.getDisplayOptions(R.drawable.gift_default), new ImageLoadingListener()
    {
      @Override
      public void onLoadingStarted(String imageUri, View view) {}
      
      // A failed or cancelled load posts nothing, so that message is dropped.
      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
      
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
      {
        TaggedValue taggedValue = new TaggedValue();
        taggedValue.count = 1;
        taggedValue.code = 8198;
        ChatMessage chatMessage = new ChatMessage();
        UserWithEffect user = new UserWithEffect();
        user.setName(event.name);
        user.setUin(event.uid);
        user.setMedalInfo(event.medalInfo);
        if (AccountManager.getInstance().getUserInfo().getUin() == event.uid) {
          user.setEffectEnabled(true);
        } else {
          user.setEffectEnabled(false);
        }
        ChatMessageItem.ItemList itemList = new ChatMessageItem.ItemList();
        itemList.addItem(new ChatMessageItem.TextItem().setText("送了  x" + event.type + "个").setFontSize(-26477));
        itemList.addItem(new ChatMessageItem.ImageItem().setBitmap(bitmap));
        itemList.addItem(new ChatMessageItem.TextItem().setText(event.avatarUrl).setFontSize(-2034993));
        chatMessage.setAdapterItem(itemList);
        chatMessage.setUser(user);
        chatMessage.setPriority(-5999);
        chatMessage.setType(ChatMessage.Type.multimedia);
        chatMessage.setContent("送了  x" + event.type + "个" + giftInfo.giftName);
        taggedValue.value = chatMessage;
        EventCenter.post(taggedValue);
      }
      
      @Override
      public void onLoadingCancelled(String imageUri, View view) {}
    });
  }
  
  /**
   * Asks for the user's packaged gifts and sends the saved confirm id with the request. On success
   * giftList is replaced, and each gift, tagged with source 1 and its count, also goes into
   * giftMap. The callback then gets the list and wordings, then need_red_id, in that order.
   * Timeout and channel error pass the previous giftList, which is null before any success.
   */
  public void queryRepositoryGifts(long roomId, final GiftCallbacks.GiftListCallback callback)
  {
    repositoryGift.GetUserItemReq req = new repositoryGift.GetUserItemReq();
    req.room_id.set(roomId);
    req.cur_confirm_id.set(new RedPacketPrefs(AppRuntime.getAppContext(), "saveUser").getCurPacketRedId());
    new SubscribeChannelBuilder().setCmd(28694).setSubCmd(1).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        if (callback != null) {
          callback.onGiftListLoaded(false, GiftManager.this.giftList, null);
        }
        Logger2.info(GiftManager.this.tag, "queryRepositoryGifts timeout");
      }
    }).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        if (callback != null) {
          callback.onGiftListLoaded(false, GiftManager.this.giftList, null);
        }
        Logger2.info(GiftManager.this.tag, "queryRepositoryGifts send fail, error=" + code + ", msg=" + msg);
      }
    }).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        repositoryGift.GetUserItemRsp rsp = new repositoryGift.GetUserItemRsp();
        try
        {
          rsp.mergeFrom(data);
          List<GiftInfo.WordingData> wordings = new ArrayList<>();
          // Wording entries are gathered before result is checked, so a server failure still hands
          // them to the callback.
          if ((rsp.active_text.has()) && (rsp.active_text.get() != null) && (rsp.active_text.get().size() > 0))
          {
            Iterator<repositoryGift.ActiveInfo> iterator = rsp.active_text.get().iterator();
            int index = 0;
            while (iterator.hasNext())
            {
              repositoryGift.ActiveInfo activeInfo = iterator.next();
              // Entries with empty text are skipped but still counted, so the logged index matches
              // the entry's position in the reply.
              if (TextUtils.isEmpty(activeInfo.text.get().toString()))
              {
                Logger2.info(GiftManager.this.tag, "queryRepositoryGifts rsp ActiveInfo text is empty, index = " + index);
                index += 1;
                continue;
              }
              GiftInfo.WordingData wording = new GiftInfo.WordingData();
              wording.text = activeInfo.text.get().toStringUtf8();
              if ((activeInfo.jump_url.has()) && (activeInfo.jump_url.get() != null)) {
                wording.jumpUrl = activeInfo.jump_url.get().toStringUtf8();
              }
              wordings.add(wording);
              index += 1;
            }
          }
          if (rsp.result.get() != 0)
          {
            Logger2.info(GiftManager.this.tag, "queryRepositoryGifts svr fail, error=" + rsp.result.get());
            if (callback != null) {
              callback.onGiftListLoaded(false, null, wordings);
            }
            return;
          }
          // A new list is built instead of clearing the old one, so lists already handed to
          // callbacks are not changed here.
          GiftManager.this.giftList = new ArrayList<>();
          for (repositoryGift.PackageInfo packageInfo : rsp.gift_list.get())
          {
            GiftInfo info = GiftManager.this.buildGiftInfo(packageInfo.gift_info.get());
            if (info != null)
            {
              info.giftNum = packageInfo.gift_num.get();
              info.source = 1;
              GiftManager.this.giftList.add(info);
              GiftManager.this.giftMap.put(info.giftId, info);
            }
          }
          if (callback != null)
          {
            callback.onGiftListLoaded(true, GiftManager.this.giftList, wordings);
            callback.onRoomIdReceived(rsp.need_red_id.get());
          }
        }
        catch (InvalidProtocolBufferMicroException e)
        {
          // A parse failure reports failure with both the list and the wordings null.
          Logger2.info(GiftManager.this.tag, "queryRepositoryGifts parse fail, error=" + e.getMessage().toString());
          if (callback != null) {
            callback.onGiftListLoaded(false, null, null);
          }
          Logger2.printException(e);
        }
      }
    }).send(req);
  }
  
  /**
   * A cached hit (found by id, any type) is reported at once and no request is sent then. Channel
   * error, timeout, or a reply without gift_info only log and never call back.
   */
  public void queryGiftInfo(final long giftId, final GiftCallbacks.GiftDetailCallback callback)
  {
    // Type 0 is passed but ignored, because checkType is false.
    GiftInfo cachedGift = findGift(0, giftId, false);
    // With a null callback a cached hit does not return early, so the request is still sent.
    if ((cachedGift != null) && (callback != null)) {
      callback.onGiftDetailLoaded(true, cachedGift);
      return;
    }
    Logger2.info(this.tag, "query gift info, gift_id=" + giftId);
    pbgiftinfo.PersonGetGiftReq req = new pbgiftinfo.PersonGetGiftReq();
    // The id is narrowed to int for the request field.
    req.gift_id.set((int)giftId);
    new SubscribeChannelBuilder().setCmd(16392).setSubCmd(39).setErrorListener(new ChannelErrorListener()
    {
      @Override
      public void onError(int code, String msg)
      {
        Logger2.info(GiftManager.this.tag, "send gift info request fail, error=" + code + ", gift_id=" + giftId);
      }
    }).setTimeoutListener(new ChannelTimeoutListener()
    {
      @Override
      public void onTimeout()
      {
        Logger2.info(GiftManager.this.tag, "send gift info request timeout, gift_id=" + giftId);
      }
    }).setRecvListener(new ChannelRecvListener()
    {
      @Override
      public void onRecv(byte[] data)
      {
        Logger2.info(GiftManager.this.tag, "recv gift info success, gift_id=" + giftId);
        pbgiftinfo.PersonGetGiftRsp rsp = new pbgiftinfo.PersonGetGiftRsp();
        try
        {
          rsp.mergeFrom(data);
          if (rsp.gift_info.has())
          {
            GiftInfo info = GiftManager.this.buildGiftInfo(rsp.gift_info.get());
            // A gift with id 0 is not cached, yet the callback still receives it.
            if ((info != null) && (info.giftId != 0L)) {
              GiftManager.this.giftMap.put(info.giftId, info);
            }
            if (callback != null) {
              callback.onGiftDetailLoaded(true, info);
            }
          }
        }
        catch (InvalidProtocolBufferMicroException e)
        {
          e.printStackTrace();
        }
      }
    }).send(req);
  }
}
