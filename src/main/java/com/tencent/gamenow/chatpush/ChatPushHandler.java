/*
 * Turns room chat pushes from three channel commands into ChatMessage events: each payload format
 * is decoded into a UserWithEffect sender and a HummerMessage body, and the result is posted on
 * EventCenter as a TaggedValue with code 4097. The three formats are a hand-read binary record, a
 * length-prefixed protobuf broadcast, and a protobuf publish-chat message. start registers the
 * three receivers with the PushManager singleton and stop removes the same instances. The binary
 * and publish-chat paths both pass through applyTlvExtras, which reads TLV fields on the body to
 * attach medal and effect data to the sender. A decoding exception is logged and the rest of that
 * push is dropped.
 */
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

public class ChatPushHandler
  implements Lifecycle
{
  public final String logTag = getClass().getSimpleName();
  /**
   * Command 32 carries the hand-read binary format; a null payload is ignored.
   */
  private ChannelService.PushReceiver2 screenWordSub = new ChannelService.PushReceiver2(32, new ChannelService.PushListener()
  {
    public void onPush(int cmd, byte[] data, Bundle extras)
    {
      Logger2.info(ChatPushHandler.this.logTag, "mScreenWord : onPush cmd = %s", new Object[] { Integer.valueOf(cmd) });
      if (data != null)
        ChatPushHandler.this.parseScreenWords(data);
    }
  });
  /**
   * Command 70 carries the length-prefixed PublicChatMsgBroadcast format.
   */
  private ChannelService.PushReceiver2 newScreenWordSub = new ChannelService.PushReceiver2(70, new ChannelService.PushListener()
  {
    public void onPush(int cmd, byte[] data, Bundle extras)
    {
      Logger2.info(ChatPushHandler.this.logTag, "mNewScreenWord : onPush cmd = %s", new Object[] { Integer.valueOf(cmd) });
      if (data != null)
        ChatPushHandler.this.parseBroadcast(data);
    }
  });
  /**
   * Command 33 carries the PublishChat.BroadCastMsg protobuf.
   */
  private ChannelService.PushReceiver2 newNewScreenWordSub = new ChannelService.PushReceiver2(33, new ChannelService.PushListener()
  {
    public void onPush(int cmd, byte[] data, Bundle extras)
    {
      Logger2.info(ChatPushHandler.this.logTag, "mNewNewScreenWord : onPush cmd = %s", new Object[] { Integer.valueOf(cmd) });
      if (data != null)
        ChatPushHandler.this.parsePublishChat(data);
    }
  });

  public void start()
  {
    PushManager.getInstance().addReceiver(this.screenWordSub);
    PushManager.getInstance().addReceiver(this.newScreenWordSub);
    PushManager.getInstance().addReceiver(this.newNewScreenWordSub);
  }

  /**
   * Removes the exact receiver objects added in start, so these fields must not be replaced
   * between the two calls.
   */
  public void stop()
  {
    PushManager.getInstance().removeReceiver(this.screenWordSub);
    PushManager.getInstance().removeReceiver(this.newScreenWordSub);
    PushManager.getInstance().removeReceiver(this.newNewScreenWordSub);
  }

  /**
   * Reads, in order: room id int, message count short, then per message a uin int, a one-byte name
   * length followed by that many name bytes (none when zero), a one-byte user type, a privilege
   * int, a timestamp int, and a short length followed by the HummerMessage bytes. Each message is
   * posted as soon as it is read, so an exception partway keeps the ones already posted.
   */
  private void parseScreenWords(byte[] data)
  {
    try
    {
      ByteArrayInputStream in = new ByteArrayInputStream(data);
      // A push for a room other than the current one is discarded before anything is posted.
      if (IOUtils.readInt(in, true) != RoomState.getInstance().getRoomId())
        return;
      int count = IOUtils.readShort(in, true);
      for (int j = 0; j < count; j++)
      {
        ChatMessage chatMessage = new ChatMessage();
        UserWithEffect user = new UserWithEffect();
        user.setUin(IOUtils.readInt(in, true));
        int nameLength = in.read();
        if (nameLength > 0)
        {
          byte[] nameBytes = new byte[nameLength];
          in.read(nameBytes);
          // The name bytes are decoded with the platform default charset.
          user.setName(new String(nameBytes));
        }
        user.setUserType(in.read());
        user.setUserPrivilege((int)IOUtils.readInt(in, true));
        chatMessage.setUser(user);
        chatMessage.setTimestamp(IOUtils.readInt(in, true));
        byte[] hummerBytes = new byte[IOUtils.readShort(in)];
        in.read(hummerBytes);
        HummerMessage hummer = new HummerMessage();
        hummer.parse(hummerBytes);
        // Must run after hummer.parse, because it reads the TLV fields that parsing fills in.
        applyTlvExtras(user, hummer);
        chatMessage.setMessage(hummer);
        postRoomMessage(4097, 1, chatMessage);
      }
    }
    catch (Exception e)
    {
      Logger2.printException(e);
    }
  }

  /**
   * The payload is a short length followed by a serialized PublicChatMsgBroadcast. Its Msg field
   * holds a second serialized MsgInfo, so it is merged twice. Only text bodies can produce a
   * message, and this path does not call applyTlvExtras.
   */
  private void parseBroadcast(byte[] data)
  {
    try
    {
      ByteArrayInputStream in = new ByteArrayInputStream(data);
      byte[] broadcastBytes = new byte[IOUtils.readShort(in, true)];
      in.read(broadcastBytes);
      ProtocalChatMsg.PublicChatMsgBroadcast broadcast = new ProtocalChatMsg.PublicChatMsgBroadcast();
      broadcast.mergeFrom(broadcastBytes);
      ChatMessage chatMessage = new ChatMessage();
      UserWithEffect user = new UserWithEffect();
      user.setUin(broadcast.Uin.get());
      user.setName(new String(broadcast.Nick_Name.get().toByteArray()));
      user.setUserType(broadcast.UserType.get());
      chatMessage.setUser(user);
      ProtocalChatMsg.MsgInfo msgInfo = new ProtocalChatMsg.MsgInfo();
      msgInfo.mergeFrom(broadcast.Msg.get().toByteArray());
      ProtocalChatMsg.MsgHead msgHead = msgInfo.Head.get();
      ProtocalChatMsg.MsgBody msgBody = msgInfo.NewMsgBody.get();
      if (msgBody.Text.has())
      {
        ProtocalChatMsg.MsgText msgText = msgBody.Text.get();
        ProtocalChatMsg.TextHead textHead = msgText.Head.get();
        HummerMessage hummer = new HummerMessage();
        FontStyle fontStyle = new FontStyle();
        // Each style field is copied only when present, so absent ones keep the FontStyle
        // defaults.
        if (textHead.color.has())
          fontStyle.setColor(textHead.color.get());
        if (textHead.size.has())
          fontStyle.setSize(textHead.size.get());
        if (textHead.font_name.has())
          fontStyle.setFontName(textHead.font_name.get());
        if (textHead.char_set.has())
          fontStyle.setDecoration(textHead.char_set.get());
        if (textHead.effect.has())
          fontStyle.setFlags(textHead.effect.get());
        hummer.setStyle(fontStyle);
        // A missing uFlags counts as 0; flags 0 to 2 split the text into elements, and any other
        // value leaves the body empty.
        switch (msgText.uFlags.has() ? msgText.uFlags.get() : 0)
        {
        case 0:
        case 1:
        case 2:
        {
          byte[] textBytes = msgText.str.get().toByteArray();
          String text = new String(textBytes);
          int textLength = text.length();
          int pos = 0;
          // "/:<id>:" marks a face, everything else is plain text
          while (pos < textLength)
          {
            // Example "hi/:12:yo": the marker is found at 2 and the closing colon at 6, giving
            // text "hi" and face 12; pos becomes 7, no further marker exists, and "yo" is added as
            // trailing text.
            int markerStart = text.indexOf("/:", pos);
            if (markerStart < 0)
            {
              TlvText restText = new TlvText();
              restText.setWord(text.substring(pos));
              hummer.addElement(restText);
              break;
            }
            if (markerStart >= pos)
            {
              // The search starts at markerStart + 2 so the colon of "/:" itself is not taken as
              // the closing one.
              int markerEnd = text.indexOf(":", markerStart + 2);
              if (markerEnd > -1)
              {
                if (markerEnd - markerStart <= 0)
                {
                  pos = markerEnd;
                  continue;
                }
                if (markerStart != pos)
                {
                  TlvText leadingText = new TlvText();
                  leadingText.setWord(text.substring(pos, markerStart));
                  hummer.addElement(leadingText);
                }
                // An empty or non-numeric id, as in "/::", throws NumberFormatException; the outer
                // catch then drops the whole broadcast.
                int faceId = Integer.parseInt(text.substring(markerStart + 2, markerEnd));
                if (faceId > -1)
                {
                  TlvFace face = new TlvFace();
                  face.setFaceId(faceId);
                  hummer.addElement(face);
                }
                pos = markerEnd + 1;
                continue;
              }
              // With no closing colon, everything from pos on, including the "/:", stays plain
              // text; "a/:5" becomes the single text "a/:5".
              TlvText unclosedText = new TlvText();
              unclosedText.setWord(text.substring(pos));
              hummer.addElement(unclosedText);
              break;
            }
          }
          break;
        }
        default:
          break;
        }
        // An empty text or an unhandled flag leaves no elements, so nothing is posted.
        if (hummer.getElements().size() > 0)
        {
          chatMessage.setMessage(hummer);
          // The effect flag is set only when the sender is the logged-in account and the message
          // sequence equals the SDK id.
          if ((user.getUin() == AccountManager.getInstance().getUserInfo().getUin()) && (chatMessage.getSequence() == AppConfig.getSdkId()))
            user.setEffectEnabled(true);
          postRoomMessage(4097, 1, chatMessage);
        }
      }
    }
    catch (Exception e)
    {
      Logger2.printException(e);
    }
  }

  /**
   * Only elements of type 1 are used; their text is decoded as UTF-16LE, and all other element
   * types are skipped. Each ext_data entry becomes a Tlv(id, value) on the body, and
   * applyTlvExtras then reads those fields.
   */
  private void parsePublishChat(byte[] data)
  {
    PublishChat.BroadCastMsg broadcast = new PublishChat.BroadCastMsg();
    try
    {
      broadcast.mergeFrom(data);
      PublishChat.UserInfo fromUser = broadcast.from_user.get();
      PublishChat.MsgContent content = broadcast.msg_content.get();
      List<PublishChat.MsgElement> elements = content.msg_elements.get();
      List<PublishChat.ExtData> extDatas = content.ext_data.get();
      ChatMessage chatMessage = new ChatMessage();
      UserWithEffect user = new UserWithEffect();
      user.setUin(fromUser.uid.get());
      user.setName(fromUser.nick_name.get());
      chatMessage.setUser(user);
      HummerMessage hummer = new HummerMessage();
      hummer.setStyle(new FontStyle());
      Iterator<PublishChat.MsgElement> elementIterator = elements.iterator();
      while (elementIterator.hasNext())
      {
        PublishChat.MsgElement element = elementIterator.next();
        if (element.elem_type.get() != 1)
          continue;
        TlvText tlvText = new TlvText();
        String word;
        try
        {
          word = new String(element.text_elem.text.get().toByteArray(), "utf-16LE");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
          // Java requires every platform to support UTF-16LE, so this branch is not reached in
          // practice.
          word = null;
        }
        tlvText.setWord(word);
        hummer.addElement(tlvText);
      }
      Iterator<PublishChat.ExtData> extIterator = extDatas.iterator();
      // tlvs stays null when there is no ext_data, and applyTlvExtras then returns early on the
      // null field list.
      List<Tlv> tlvs = null;
      while (extIterator.hasNext())
      {
        PublishChat.ExtData extData = extIterator.next();
        if (tlvs == null)
          tlvs = new ArrayList<>();
        tlvs.add(new Tlv(extData.id.get(), extData.value.get().toByteArray()));
      }
      hummer.setFields(tlvs);
      applyTlvExtras(user, hummer);
      // Without any type-1 element nothing is posted, even if ext_data was present.
      if (hummer.getElements().size() > 0)
      {
        chatMessage.setMessage(hummer);
        postRoomMessage(4097, 1, chatMessage);
      }
    }
    catch (Exception e)
    {
      Logger2.printException(e);
    }
  }

  /**
   * Tag 230 supplies medal info and tag 225 a special chat Effect; other tags are ignored. Each
   * tag is parsed in its own try block, so one bad value does not stop later ones. A repeated tag
   * overwrites the earlier result.
   */
  private void applyTlvExtras(UserWithEffect user, HummerMessage hummer)
  {
    if ((user == null) || (hummer == null))
      return;
    List<Tlv> fields = hummer.getFields();
    if (fields == null)
      return;
    for (Tlv tlv : fields)
    {
      if ((tlv == null) || (tlv.value == null))
        continue;
      if (tlv.tag == 230)
      {
        try
        {
          // parseMedals returns null when no medals are listed, and the user's medal info is then
          // set to null.
          user.setMedalInfo(parseMedals(tlv.value));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        continue;
      }
      if (tlv.tag == 225)
      {
        try
        {
          ilive_special_chat_effects_svr.Effect effect = new ilive_special_chat_effects_svr.Effect();
          effect.mergeFrom(tlv.value);
          Logger2.info(this.logTag, "tlv parseRspData:  size=" + effect.elements.size());
          // Logs each effect element's type and its foreground and background colours in hex.
          for (ilive_special_chat_effects_svr.EffectElement element : effect.elements.get())
          {
            Logger2.info(this.logTag, "tlv parseRspData: type=" + element.el_type.get() + " fc=" + Integer.toHexString(element.el_fg_color.get()) + " bg=" + Integer.toHexString(element.el_bg_color.get()));
          }
          user.setEffect(effect);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Returns null for null data or for an absent or empty medal list. Id, type and version are
   * always copied; name (decoded as UTF-8), background, frame and level are copied only when
   * present.
   */
  private MedalInfo parseMedals(byte[] data)
    throws Exception
  {
    if (data != null)
    {
      ilive_user_basic_info.UserExtraInfo extraInfo = new ilive_user_basic_info.UserExtraInfo();
      extraInfo.mergeFrom(data);
      if ((extraInfo.medal_info_list.has()) && (extraInfo.medal_info_list.get() != null) && (extraInfo.medal_info_list.size() > 0))
      {
        MedalInfo medalInfo = new MedalInfo();
        List<MedalItem> medalItems = new ArrayList<>();
        for (ilive_user_basic_info.MedalInfo medal : extraInfo.medal_info_list.get())
        {
          MedalItem item = new MedalItem();
          item.medalId = medal.medal_id.get();
          item.medalType = medal.medal_type.get();
          item.medalVersion = medal.medal_version.get();
          if (medal.medal_name.has())
            item.medalName = medal.medal_name.get().toStringUtf8();
          if (medal.medal_bg.has())
            item.medalBg = medal.medal_bg.get();
          if (medal.medal_frame.has())
            item.medalFrame = medal.medal_frame.get();
          if (medal.medal_level.has())
            item.medalLevel = medal.medal_level.get();
          medalItems.add(item);
        }
        medalInfo.medalItems = medalItems;
        return medalInfo;
      }
    }
    return null;
  }

  /**
   * code becomes the event code and count the count.
   */
  private void postRoomMessage(int code, int count, Object value)
  {
    TaggedValue taggedValue = new TaggedValue();
    taggedValue.code = code;
    taggedValue.count = count;
    taggedValue.value = value;
    // All three parsers call this with code 4097, count 1 and the ChatMessage as the value.
    EventCenter.post(taggedValue);
  }
}
