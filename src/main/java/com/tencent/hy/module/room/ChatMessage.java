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

/**
 * A chat entry: sender, text content, resolved type and delivery state, plus the adapter item it
 * is bound to.
 */
public final class ChatMessage
{
  private UserWithEffect user;
  private String content;
  public enum Direction {all, whisper, murmur,}
  public enum Type      {none, text, image, multimedia, audio, tip, freegift, paygift, user_enter_tip,user_follow_tip,chat_effect_message, enter_fans_group,}
  public enum Status    {ok, confirming, fail,}
  private Type        type = ChatMessage.Type.none;
  /**
   * Starts as the SDK id; setMessage replaces it with the message's client type.
   */
  private int         sequence = AppConfig.getSdkId();
  private Direction   direction = ChatMessage.Direction.all;
  private Status      status = ChatMessage.Status.ok;
  private int         priority = 0;
 
  private GiftInfo gift;
  private HummerMessage message;
  private ItemList adapterItem;
  /**
   * Defaults to construction time and is one of the equals keys, so two separately built messages
   * match only if setTimestamp aligns them.
   */
  private long timestamp = System.currentTimeMillis();
 
  
  public void setAdapterItem(ItemList adapterItem) {
	  this.adapterItem = adapterItem;
  }
  
  // text/face elements set bit 0, attribute elements set bit 1; the bits index into Type
  public static Type resolveType(com.tencent.now.framework.hummer.HummerMessage paramHummerMessage)
  {
    ChatMessage.Type localType;
    if ((paramHummerMessage == null) || (CollectionUtils.isEmpty(paramHummerMessage.getElements())))
    {
      localType = ChatMessage.Type.none;
      return localType;
    }
    // Only bits 0 and 1 are ever set, so i stays in 0..3 and picks among the first four Type
    // constants; reordering Type changes the result. Example: text plus attribute gives 3, which
    // is multimedia.
    int i = 0;
    Iterator localIterator = paramHummerMessage.getElements().iterator();
    while (localIterator.hasNext())
    {
      TlvElement localTlvElement = (TlvElement)localIterator.next();
      // Elements that are not text, face or attribute add no bit; a message made only of them
      // resolves to none.
      if ((!(localTlvElement instanceof TlvText)) && (!(localTlvElement instanceof TlvFace)))
      {
        if ((localTlvElement instanceof TlvAttribute)) {
          i |= 0x2;
        }
      } else {
        i |= 0x1;
      }
    }
    return ChatMessage.Type.values()[i];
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
  
  public void setUser(UserWithEffect u) {
	  this.user = u;
  }

  /**
   * A null message is stored, but type, content and sequence keep their old values.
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

  public void setTimestamp(long l)
  {
    this.timestamp = l;
  }

  public void setType(Type tp)
  {
    this.type = tp;
  }

  public String getContent()
  {
    return this.content;
  }

  public void setContent(String s)
  {
    this.content = s;
  }

  public int getSequence()
  {
    return this.sequence;
  }

  public void setSequence(int sequence)
  {
    this.sequence = sequence;
  }

  public void setPriority(int i)
  {
    this.priority = i;
  }

  /**
   * Compares sequence, direction, status and timestamp, then user, content and adapterItem in that
   * order; type, priority, gift, message and index are ignored.
   */
  @Override
  public boolean equals(Object paramObject)
  {
    boolean result = false;
    if (paramObject != null)
    {
      if (paramObject == this)
      {
        result = true;
      }
      else if (paramObject instanceof ChatMessage)
      {
        ChatMessage localChatMessage = (ChatMessage)paramObject;
        if ((localChatMessage.sequence == this.sequence) && (localChatMessage.direction == this.direction) && (localChatMessage.status == this.status) && (localChatMessage.timestamp == this.timestamp))
        {
          // When both users are null this returns true without comparing content or adapterItem.
          if ((localChatMessage.user == null) && (this.user == null)) {
            result = true;
          }
          else if ((localChatMessage.user != null) && (this.user != null) && localChatMessage.user.equals(this.user)) {
            // When both contents are null this returns true without comparing adapterItem.
            if ((localChatMessage.content == null) && (this.content == null)) {
              result = true;
            }
            else if ((localChatMessage.content != null) && (this.content != null) && localChatMessage.content.equals(this.content)) {
              if ((localChatMessage.content == null) && (this.content == null)) {
                result = true;
              }
              else if (localChatMessage.adapterItem == null && adapterItem == null) {
                result = true;
              }
              else if (localChatMessage.adapterItem != null && adapterItem != null
                  && localChatMessage.adapterItem.equals(adapterItem)) {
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
