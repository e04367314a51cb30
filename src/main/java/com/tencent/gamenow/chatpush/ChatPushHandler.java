package com.tencent.gamenow.chatpush;

import android.os.Bundle;

import com.tencent.component.core.event.EventCenter;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.component.utils.AppConfig;
import com.tencent.gamenow.lifecycle.Lifecycle;
import com.tencent.gamenow.util.RoomState;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.tlv.Tlv;
import com.tencent.hy.module.room.ChatMessage;
import com.tencent.hy.module.room.TaggedValue;
import com.tencent.hy.module.room.UserWithEffect;
import com.tencent.ilive_special_chat_effects_svr.ilive_special_chat_effects_svr;
import com.tencent.ilive_user_basic_info.ilive_user_basic_info;
import com.tencent.ilive_word.PublishChat;
import com.tencent.now.app.medal.data.MedalInfo;
import com.tencent.now.app.medal.data.MedalItem;
import com.tencent.now.framework.hummer.FontStyle;
import com.tencent.now.framework.hummer.HummerMessage;
import com.tencent.now.framework.hummer.TlvFace;
import com.tencent.now.framework.hummer.TlvText;
import com.tencent.now.framework.push.PushManager;
import com.tencent.pb.ProtocalChatMsg;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns three push commands (32, 70, 33), each with its own wire format, into ChatMessage objects.
 * Each one is posted as a TaggedValue with code 4097 and count 1.
 */
public class ChatPushHandler
  implements Lifecycle
{
  public final String logTag = getClass().getSimpleName();
  /**
   * All three receivers drop null payloads before parsing.
   */
  private ChannelService.PushReceiver2 screenWordSub = new ChannelService.PushReceiver2(32, new ChannelService.PushListener()
  {
    public void onPush(int paramAnonymousInt, byte[] paramAnonymousArrayOfByte, Bundle paramAnonymousBundle)
    {
      Logger2.info(ChatPushHandler.this.logTag, "mScreenWord : onPush cmd = %s", new Object[] { Integer.valueOf(paramAnonymousInt) });
      if (paramAnonymousArrayOfByte != null)
        ChatPushHandler.this.parseScreenWords(paramAnonymousArrayOfByte);
    }
  });
  private ChannelService.PushReceiver2 newScreenWordSub = new ChannelService.PushReceiver2(70, new ChannelService.PushListener()
  {
    public void onPush(int paramAnonymousInt, byte[] paramAnonymousArrayOfByte, Bundle paramAnonymousBundle)
    {
      Logger2.info(ChatPushHandler.this.logTag, "mNewScreenWord : onPush cmd = %s", new Object[] { Integer.valueOf(paramAnonymousInt) });
      if (paramAnonymousArrayOfByte != null)
        ChatPushHandler.this.parseBroadcast(paramAnonymousArrayOfByte);
    }
  });
  private ChannelService.PushReceiver2 newNewScreenWordSub = new ChannelService.PushReceiver2(33, new ChannelService.PushListener()
  {
    public void onPush(int paramAnonymousInt, byte[] paramAnonymousArrayOfByte, Bundle paramAnonymousBundle)
    {
      Logger2.info(ChatPushHandler.this.logTag, "mNewNewScreenWord : onPush cmd = %s", new Object[] { Integer.valueOf(paramAnonymousInt) });
      if (paramAnonymousArrayOfByte != null)
        ChatPushHandler.this.parsePublishChat(paramAnonymousArrayOfByte);
    }
  });

  public void start()
  {
    PushManager.getInstance().addReceiver(this.screenWordSub);
    PushManager.getInstance().addReceiver(this.newScreenWordSub);
    PushManager.getInstance().addReceiver(this.newNewScreenWordSub);
  }

  /**
   * Removal relies on the same receiver instances added in start, so these fields must not be
   * reassigned in between.
   */
  public void stop()
  {
    PushManager.getInstance().removeReceiver(this.screenWordSub);
    PushManager.getInstance().removeReceiver(this.newScreenWordSub);
    PushManager.getInstance().removeReceiver(this.newNewScreenWordSub);
  }

  /**
   * Command 32 layout: room id int, short message count, then per message a uin int, a one-byte
   * name length and the name bytes, a user type byte, a privilege int, a timestamp int, and a
   * short-prefixed Hummer payload.
   */
  private void parseScreenWords(byte[] paramArrayOfByte)
  {
    try
    {
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
      // Pushes for another room are dropped before anything else is read.
      if (IOUtils.readInt(localByteArrayInputStream, true) != RoomState.getInstance().getRoomId())
        return;
      int i = IOUtils.readShort(localByteArrayInputStream, true);
      for (int j = 0; j < i; j++)
      {
        ChatMessage localChatMessage = new ChatMessage();
        UserWithEffect localUserWithEffect = new UserWithEffect();
        localUserWithEffect.setUin(IOUtils.readInt(localByteArrayInputStream, true));
        // A length byte limits the name to 255 bytes. read() returns -1 at end of stream, so a
        // truncated payload skips the name.
        int i1 = localByteArrayInputStream.read();
        if (i1 > 0)
        {
          byte[] arrayOfByte2 = new byte[i1];
          localByteArrayInputStream.read(arrayOfByte2);
          // The name is decoded with the platform default charset.
          localUserWithEffect.setName(new String(arrayOfByte2));
        }
        localUserWithEffect.setUserType(localByteArrayInputStream.read());
        localUserWithEffect.setUserPrivilege((int)IOUtils.readInt(localByteArrayInputStream, true));
        localChatMessage.setUser(localUserWithEffect);
        localChatMessage.setTimestamp(IOUtils.readInt(localByteArrayInputStream, true));
        byte[] arrayOfByte1 = new byte[IOUtils.readShort(localByteArrayInputStream)];
        localByteArrayInputStream.read(arrayOfByte1);
        HummerMessage localHummerMessage = new HummerMessage();
        localHummerMessage.parse(arrayOfByte1);
        applyTlvExtras(localUserWithEffect, localHummerMessage);
        localChatMessage.setMessage(localHummerMessage);
        // Each message is posted as soon as it is parsed. If a later one fails, the earlier ones
        // stay posted and the rest of the batch is lost.
        postRoomMessage(4097, 1, localChatMessage);
      }
    }
    catch (Exception localException)
    {
      Logger2.printException(localException);
    }
  }

  /**
   * Command 70 layout: a short length, then a PublicChatMsgBroadcast protobuf of that many bytes.
   */
  private void parseBroadcast(byte[] paramArrayOfByte)
  {
    try
    {
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
      byte[] arrayOfByte1 = new byte[IOUtils.readShort(localByteArrayInputStream, true)];
      localByteArrayInputStream.read(arrayOfByte1);
      ProtocalChatMsg.PublicChatMsgBroadcast localPublicChatMsgBroadcast = new ProtocalChatMsg.PublicChatMsgBroadcast();
      localPublicChatMsgBroadcast.mergeFrom(arrayOfByte1);
      ChatMessage localChatMessage = new ChatMessage();
      UserWithEffect localUserWithEffect = new UserWithEffect();
      localUserWithEffect.setUin(localPublicChatMsgBroadcast.Uin.get());
      localUserWithEffect.setName(new String(localPublicChatMsgBroadcast.Nick_Name.get().toByteArray()));
      localUserWithEffect.setUserType(localPublicChatMsgBroadcast.UserType.get());
      localChatMessage.setUser(localUserWithEffect);
      ProtocalChatMsg.MsgInfo localMsgInfo = new ProtocalChatMsg.MsgInfo();
      localMsgInfo.mergeFrom(localPublicChatMsgBroadcast.Msg.get().toByteArray());
      ProtocalChatMsg.MsgHead localMsgHead = localMsgInfo.Head.get();
      ProtocalChatMsg.MsgBody localMsgBody = localMsgInfo.NewMsgBody.get();
      // Only text bodies produce a message. Other body kinds post nothing.
      if (localMsgBody.Text.has())
      {
        ProtocalChatMsg.MsgText localMsgText = localMsgBody.Text.get();
        ProtocalChatMsg.TextHead localTextHead = localMsgText.Head.get();
        HummerMessage localHummerMessage = new HummerMessage();
        FontStyle localFontStyle = new FontStyle();
        if (localTextHead.color.has())
          localFontStyle.setColor(localTextHead.color.get());
        if (localTextHead.size.has())
          localFontStyle.setSize(localTextHead.size.get());
        if (localTextHead.font_name.has())
          localFontStyle.setFontName(localTextHead.font_name.get());
        if (localTextHead.char_set.has())
          localFontStyle.setDecoration(localTextHead.char_set.get());
        if (localTextHead.effect.has())
          localFontStyle.setFlags(localTextHead.effect.get());
        localHummerMessage.setStyle(localFontStyle);
        // A missing uFlags counts as 0. Only 0 to 2 are decoded. Any other value leaves the
        // message empty, so nothing is posted.
        switch (localMsgText.uFlags.has() ? localMsgText.uFlags.get() : 0)
        {
        case 0:
        case 1:
        case 2:
        {
          byte[] arrayOfByte2 = localMsgText.str.get().toByteArray();
          String str = new String(arrayOfByte2);
          int i = str.length();
          int j = 0;
          // "/:<id>:" marks a face, everything else is plain text
          while (j < i)
          {
            // Worked example: "hi/:12:yo" gives text "hi", face 12, then text "yo". A "/:" without
            // a closing colon keeps the rest, marker included, as text.
            int k = str.indexOf("/:", j);
            if (k < 0)
            {
              TlvText localTlvText2 = new TlvText();
              localTlvText2.setWord(str.substring(j));
              localHummerMessage.addElement(localTlvText2);
              break;
            }
            if (k >= j)
            {
              int i2 = str.indexOf(":", k + 2);
              if (i2 > -1)
              {
                if (i2 - k <= 0)
                {
                  j = i2;
                  continue;
                }
                if (k != j)
                {
                  TlvText localTlvText3 = new TlvText();
                  localTlvText3.setWord(str.substring(j, k));
                  localHummerMessage.addElement(localTlvText3);
                }
                // A non-numeric id throws here. The outer catch then drops the whole message.
                int n = Integer.parseInt(str.substring(k + 2, i2));
                // A negative id consumes its marker but adds no element.
                if (n > -1)
                {
                  TlvFace localTlvFace = new TlvFace();
                  localTlvFace.setFaceId(n);
                  localHummerMessage.addElement(localTlvFace);
                }
                j = i2 + 1;
                continue;
              }
              TlvText localTlvText1 = new TlvText();
              localTlvText1.setWord(str.substring(j));
              localHummerMessage.addElement(localTlvText1);
              break;
            }
          }
          break;
        }
        default:
          break;
        }
        // Messages that end up with no elements are never posted.
        if (localHummerMessage.getElements().size() > 0)
        {
          localChatMessage.setMessage(localHummerMessage);
          if ((localUserWithEffect.getUin() == AccountManager.getInstance().getUserInfo().getUin()) && (localChatMessage.getSequence() == AppConfig.getSdkId()))
            localUserWithEffect.setEffectEnabled(true);
          postRoomMessage(4097, 1, localChatMessage);
        }
      }
    }
    catch (Exception localException)
    {
      Logger2.printException(localException);
    }
  }

  /**
   * Command 33 carries a bare BroadCastMsg protobuf with no length prefix. Only elements of type 1
   * are read, as UTF-16LE text. Every other type is skipped.
   */
  private void parsePublishChat(byte[] paramArrayOfByte)
  {
    PublishChat.BroadCastMsg localBroadCastMsg = new PublishChat.BroadCastMsg();
    try
    {
      localBroadCastMsg.mergeFrom(paramArrayOfByte);
      PublishChat.UserInfo localUserInfo = localBroadCastMsg.from_user.get();
      PublishChat.MsgContent localMsgContent = localBroadCastMsg.msg_content.get();
      List<PublishChat.MsgElement> localList1 = localMsgContent.msg_elements.get();
      List<PublishChat.ExtData> localList2 = localMsgContent.ext_data.get();
      ChatMessage localChatMessage = new ChatMessage();
      UserWithEffect localUserWithEffect = new UserWithEffect();
      localUserWithEffect.setUin(localUserInfo.uid.get());
      localUserWithEffect.setName(localUserInfo.nick_name.get());
      localChatMessage.setUser(localUserWithEffect);
      HummerMessage localHummerMessage = new HummerMessage();
      localHummerMessage.setStyle(new FontStyle());
      Iterator<PublishChat.MsgElement> localIterator1 = localList1.iterator();
      while (localIterator1.hasNext())
      {
        PublishChat.MsgElement localMsgElement = localIterator1.next();
        if (localMsgElement.elem_type.get() != 1)
          continue;
        TlvText localTlvText = new TlvText();
        String str;
        try
        {
          // UTF-16LE is a charset every Java platform supports, so the catch should not run. If it
          // did, a null word would still be added.
          str = new String(localMsgElement.text_elem.text.get().toByteArray(), "utf-16LE");
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          localUnsupportedEncodingException.printStackTrace();
          str = null;
        }
        localTlvText.setWord(str);
        localHummerMessage.addElement(localTlvText);
      }
      Iterator<PublishChat.ExtData> localIterator2 = localList2.iterator();
      // This stays null when there is no ext_data. applyTlvExtras then returns early.
      List<Tlv> localList3 = null;
      while (localIterator2.hasNext())
      {
        PublishChat.ExtData localExtData = localIterator2.next();
        if (localList3 == null)
          localList3 = new ArrayList<>();
        localList3.add(new Tlv(localExtData.id.get(), localExtData.value.get().toByteArray()));
      }
      localHummerMessage.setFields(localList3);
      applyTlvExtras(localUserWithEffect, localHummerMessage);
      // A push whose elements are all non-text posts nothing, even when it carries extras.
      if (localHummerMessage.getElements().size() > 0)
      {
        localChatMessage.setMessage(localHummerMessage);
        postRoomMessage(4097, 1, localChatMessage);
      }
    }
    catch (Exception localException)
    {
      Logger2.printException(localException);
    }
  }

  /**
   * Tag 230 carries medal info and tag 225 a special chat effect. Each tag is parsed in its own
   * try, so a bad one skips only itself. Null entries are ignored. A repeated tag overwrites the
   * earlier value.
   */
  private void applyTlvExtras(UserWithEffect paramUserWithEffect, HummerMessage paramHummerMessage)
  {
    if ((paramUserWithEffect == null) || (paramHummerMessage == null))
      return;
    List<Tlv> localList = paramHummerMessage.getFields();
    if (localList == null)
      return;
    for (Tlv localTlv : localList)
    {
      if ((localTlv == null) || (localTlv.value == null))
        continue;
      if (localTlv.tag == 230)
      {
        try
        {
          paramUserWithEffect.setMedalInfo(parseMedals(localTlv.value));
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        continue;
      }
      if (localTlv.tag == 225)
      {
        try
        {
          ilive_special_chat_effects_svr.Effect localEffect = new ilive_special_chat_effects_svr.Effect();
          localEffect.mergeFrom(localTlv.value);
          Logger2.info(this.logTag, "tlv parseRspData:  size=" + localEffect.elements.size());
          for (ilive_special_chat_effects_svr.EffectElement localEffectElement : localEffect.elements.get())
          {
            Logger2.info(this.logTag, "tlv parseRspData: type=" + localEffectElement.el_type.get() + " fc=" + Integer.toHexString(localEffectElement.el_fg_color.get()) + " bg=" + Integer.toHexString(localEffectElement.el_bg_color.get()));
          }
          paramUserWithEffect.setEffect(localEffect);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
  }

  /**
   * Returns null when the bytes are null or hold no medals. Throws if the protobuf is malformed.
   * Optional fields that are absent keep the MedalItem defaults.
   */
  private MedalInfo parseMedals(byte[] paramArrayOfByte)
    throws Exception
  {
    if (paramArrayOfByte != null)
    {
      ilive_user_basic_info.UserExtraInfo localUserExtraInfo = new ilive_user_basic_info.UserExtraInfo();
      localUserExtraInfo.mergeFrom(paramArrayOfByte);
      if ((localUserExtraInfo.medal_info_list.has()) && (localUserExtraInfo.medal_info_list.get() != null) && (localUserExtraInfo.medal_info_list.size() > 0))
      {
        MedalInfo localMedalInfo = new MedalInfo();
        List<MedalItem> localArrayList = new ArrayList<>();
        for (ilive_user_basic_info.MedalInfo localMedalInfo1 : localUserExtraInfo.medal_info_list.get())
        {
          MedalItem localMedalItem = new MedalItem();
          localMedalItem.medalId = localMedalInfo1.medal_id.get();
          localMedalItem.medalType = localMedalInfo1.medal_type.get();
          localMedalItem.medalVersion = localMedalInfo1.medal_version.get();
          if (localMedalInfo1.medal_name.has())
            localMedalItem.medalName = localMedalInfo1.medal_name.get().toStringUtf8();
          if (localMedalInfo1.medal_bg.has())
            localMedalItem.medalBg = localMedalInfo1.medal_bg.get();
          if (localMedalInfo1.medal_frame.has())
            localMedalItem.medalFrame = localMedalInfo1.medal_frame.get();
          if (localMedalInfo1.medal_level.has())
            localMedalItem.medalLevel = localMedalInfo1.medal_level.get();
          localArrayList.add(localMedalItem);
        }
        localMedalInfo.medalItems = localArrayList;
        return localMedalInfo;
      }
    }
    return null;
  }

  /**
   * paramInt1 becomes the event code and paramInt2 the count.
   */
  private void postRoomMessage(int paramInt1, int paramInt2, Object paramObject)
  {
    TaggedValue localTaggedValue = new TaggedValue();
    localTaggedValue.code = paramInt1;
    localTaggedValue.count = paramInt2;
    localTaggedValue.value = paramObject;
    EventCenter.post(localTaggedValue);
  }
}
