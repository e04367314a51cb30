/*
 * Holds one chat line for a room: the sender with its chat effect, the text, a message type, and
 * sequence, direction, status, priority and timestamp fields. setMessage is the main way to fill
 * it. It stores the HummerMessage and, when that message is not null, derives the type through
 * resolveType, takes content from the message's toString() and replaces the sequence with the
 * message's client type. equals compares the identity fields first and only then looks at sender,
 * content and adapter item.
 */
package com.tencent.hy.module.room;

import com.tencent.component.utils.AppConfig;
import com.tencent.hy.module.liveroom.adapter.ChatMessageItem.ItemList;
import com.tencent.hy.module.roomlist.GiftInfo;
import com.tencent.now.framework.hummer.HummerMessage;
import com.tencent.now.framework.hummer.TlvAttribute;
import com.tencent.now.framework.hummer.TlvElement;
import com.tencent.now.framework.hummer.TlvFace;
import com.tencent.now.framework.hummer.TlvText;
import com.tencent.qt.framework.util.CollectionUtils;

import java.util.Iterator;

public final class ChatMessage
{
  private UserWithEffect user;
  private String content;
  public enum Direction {all, whisper, murmur,}
  /**
   * Order matters because resolveType picks a constant by position. An attribute-only message
   * becomes image and a text-only one becomes text. Constants from audio onward are reached only
   * through setType.
   */
  public enum Type      {none, text, image, multimedia, audio, tip, freegift, paygift, user_enter_tip,user_follow_tip,chat_effect_message, enter_fans_group,}
  public enum Status    {ok, confirming, fail,}
  private Type        type = ChatMessage.Type.none;
  /**
   * Defaults to the SDK id until setMessage or setSequence overwrites it.
   */
  private int         sequence = AppConfig.getSdkId();
  private Direction   direction = ChatMessage.Direction.all;
  private Status      status = ChatMessage.Status.ok;
  private int         priority = 0;
 
  private GiftInfo gift;
  private HummerMessage message;
  private ItemList adapterItem;
  /**
   * Set when the object is created. equals requires identical timestamps, so two separately built
   * messages match only if setTimestamp gives them the same value.
   */
  private long timestamp = System.currentTimeMillis();
 
  
  public void setAdapterItem(ItemList adapterItem) {
	  this.adapterItem = adapterItem;
  }
  
  // text/face elements set bit 0, attribute elements set bit 1; the bits index into Type
  public static Type resolveType(com.tencent.now.framework.hummer.HummerMessage hummerMessage)
  {
    if ((hummerMessage == null) || (CollectionUtils.isEmpty(hummerMessage.getElements())))
    {
      return ChatMessage.Type.none;
    }
    // Only bits 0 and 1 are ever set, so typeBits stays in 0..3 and picks among the first four Type
    // constants; reordering Type changes the result. Example: text plus attribute gives 3, which
    // is multimedia.
    int typeBits = 0;
    Iterator it = hummerMessage.getElements().iterator();
    while (it.hasNext())
    {
      TlvElement element = (TlvElement)it.next();
      // Elements that are neither text, face nor attribute set no bit, so a message made only of
      // them resolves to none.
      if ((!(element instanceof TlvText)) && (!(element instanceof TlvFace)))
      {
        if ((element instanceof TlvAttribute)) {
          typeBits |= 0x2;
        }
      } else {
        typeBits |= 0x1;
      }
    }
    return ChatMessage.Type.values()[typeBits];
  }
  
  private int index;
  private int reserveA = 0;
  private int reserveB = 0;
  private int reserveC = 0;
  
  public void setIndex(int index) {
	  this.index = index;
  }
  
  public UserWithEffect getUserInfo() {
	  return user;
  }
  
  public ChatMessage() 
  {
	  super();
  }
  
  public void setGift(GiftInfo gft) {
	  this.gift = gft;
  }
  
  public void setUser(UserWithEffect sender) {
	  this.user = sender;
  }

  /**
   * A null message is still stored, but type, content and sequence keep their earlier values.
   */
  public void setMessage(com.tencent.now.framework.hummer.HummerMessage message)
  {
    this.message = message;
    if (this.message != null)
    {
      setType(resolveType(this.message));
      setContent(this.message.toString());
      setSequence(message.getClientType());
    }
  }

  public void setTimestamp(long millis)
  {
    this.timestamp = millis;
  }

  public void setType(Type tp)
  {
    this.type = tp;
  }

  public String getContent()
  {
    return this.content;
  }

  public void setContent(String text)
  {
    this.content = text;
  }

  public int getSequence()
  {
    return this.sequence;
  }

  public void setSequence(int sequence)
  {
    this.sequence = sequence;
  }

  public void setPriority(int value)
  {
    this.priority = value;
  }

  @Override
  public boolean equals(Object other)
  {
    // Sequence, direction, status and timestamp must all match before user, content and adapter
    // item are examined, in that order. Priority, type, gift, message and index never take part in
    // the comparison.
    boolean result = false;
    if (other != null)
    {
      if (other == this)
      {
        result = true;
      }
      else if (other instanceof ChatMessage)
      {
        ChatMessage otherMessage = (ChatMessage)other;
        if ((otherMessage.sequence == this.sequence) && (otherMessage.direction == this.direction) && (otherMessage.status == this.status) && (otherMessage.timestamp == this.timestamp))
        {
          if ((otherMessage.user == null) && (this.user == null)) {
            result = true;
          }
          else if ((otherMessage.user != null) && (this.user != null) && otherMessage.user.equals(this.user)) {
            if ((otherMessage.content == null) && (this.content == null)) {
              result = true;
            }
            else if ((otherMessage.content != null) && (this.content != null) && otherMessage.content.equals(this.content)) {
              if ((otherMessage.content == null) && (this.content == null)) {
                result = true;
              }
              else if (otherMessage.adapterItem == null && adapterItem == null) {
                result = true;
              }
              else if (otherMessage.adapterItem != null && adapterItem != null
                  && otherMessage.adapterItem.equals(adapterItem)) {
                result = true;
              }
            }
          }
        }
      }
    }
    
    return result;
  }
}
