/*
 * Groups protobuf message classes built on MessageMicro. In each, a static field map ties wire
 * tags, names and defaults to the public PBField members that hold values. Each punish request has
 * a response class carrying only a code. The super-user request is answered by an is_super flag
 * plus repeated Menu messages, each of which holds repeated byte strings. iLiveMenu and
 * iLiveWhiteList are standalone containers of repeated values.
 */
package com.tencent.superuser;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class LiveSuperUser
{
  public static final class Menu
    extends MessageMicro<Menu>
  {
    public static final int MENU_FIELD_NUMBER = 2;
    public static final int SOURCE_FIELD_NUMBER = 1;
    /**
     * The three arrays are parallel by index. Tag 8 is field 1 (1<<3 | varint type 0) for source
     * with default 0. Tag 18 is field 2 (2<<3 | length-delimited type 2) for menu with default
     * empty bytes. Each name must match a public field below, since the map is built from these
     * strings and the class object.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "source", "menu" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, Menu.class);
    public final PBRepeatField<ByteStringMicro> menu = PBField.initRepeat(PBBytesField.__repeatHelper__);
    public final PBUInt32Field source = PBField.initUInt32(0);
  }
  
  public static final class iLiveLivePunishReq
    extends MessageMicro<iLiveLivePunishReq>
  {
    public static final int PUNISH_ACTION_FIELD_NUMBER = 3;
    public static final int PUNISH_ROOMID_FIELD_NUMBER = 2;
    public static final int PUNISH_UIN_FIELD_NUMBER = 1;
    /**
     * Tags follow field numbers 1 to 3. Tags 8 and 16 are varints for the 64-bit uin and 32-bit
     * roomid. Tag 26 (3<<3 | 2) is the length-delimited action string. The defaults 0L, 0 and
     * empty string match the initializers.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "punish_uin", "punish_roomid", "punish_action" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), "" }, iLiveLivePunishReq.class);
    public final PBStringField punish_action = PBField.initString("");
    public final PBUInt32Field punish_roomid = PBField.initUInt32(0);
    public final PBUInt64Field punish_uin = PBField.initUInt64(0L);
  }
  
  public static final class iLiveLivePunishRsp
    extends MessageMicro<iLiveLivePunishRsp>
  {
    public static final int CODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "code" }, new Object[] { Integer.valueOf(0) }, iLiveLivePunishRsp.class);
    public final PBUInt32Field code = PBField.initUInt32(0);
  }
  
  public static final class iLiveMenu
    extends MessageMicro<iLiveMenu>
  {
    public static final int LIVE_MENU_FIELD_NUMBER = 1;
    public static final int VIDEO_MENU_FIELD_NUMBER = 3;
    public static final int VIEW_MENU_FIELD_NUMBER = 2;
    /**
     * All three menus are repeated byte fields with tags 10, 18 and 26. The map order (live, view,
     * video) follows the field numbers, not the declaration order below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "live_menu", "view_menu", "video_menu" }, new Object[] { ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY }, iLiveMenu.class);
    public final PBRepeatField<ByteStringMicro> live_menu = PBField.initRepeat(PBBytesField.__repeatHelper__);
    public final PBRepeatField<ByteStringMicro> video_menu = PBField.initRepeat(PBBytesField.__repeatHelper__);
    public final PBRepeatField<ByteStringMicro> view_menu = PBField.initRepeat(PBBytesField.__repeatHelper__);
  }
  
  public static final class iLiveSuperUserReq
    extends MessageMicro<iLiveSuperUserReq>
  {
    public static final int SOURCE_MASK_FIELD_NUMBER = 2;
    /**
     * The only field is number 2, so its tag is 2<<3 | 0 = 16 rather than 8, and number 1 is used
     * nowhere in this message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 16 }, new String[] { "source_mask" }, new Object[] { Integer.valueOf(0) }, iLiveSuperUserReq.class);
    public final PBUInt32Field source_mask = PBField.initUInt32(0);
  }
  
  public static final class iLiveSuperUserRsp
    extends MessageMicro<iLiveSuperUserRsp>
  {
    public static final int IS_SUPER_FIELD_NUMBER = 1;
    public static final int MENU_FIELD_NUMBER = 2;
    /**
     * menu takes null in the defaults array where the scalar is_super takes 0. Its tag 18 marks it
     * length-delimited, and each element is an embedded Menu written as its own tag-18 entry.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "is_super", "menu" }, new Object[] { Integer.valueOf(0), null }, iLiveSuperUserRsp.class);
    public final PBUInt32Field is_super = PBField.initUInt32(0);
    public final PBRepeatMessageField<LiveSuperUser.Menu> menu = PBField.initRepeatMessage(LiveSuperUser.Menu.class);
  }
  
  public static final class iLiveVideoPunishReq
    extends MessageMicro<iLiveVideoPunishReq>
  {
    public static final int PUNISH_ACTION_FIELD_NUMBER = 4;
    public static final int PUNISH_FEEDSID_FIELD_NUMBER = 3;
    public static final int PUNISH_FILEID_FIELD_NUMBER = 2;
    public static final int PUNISH_UIN_FIELD_NUMBER = 1;
    /**
     * Field 1 is the varint uin under tag 8. Fields 2 to 4 are strings, so their tags 18, 26 and
     * 34 all carry wire type 2. The defaults list 0L and then three empty strings in that same
     * order.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34 }, new String[] { "punish_uin", "punish_fileid", "punish_feedsid", "punish_action" }, new Object[] { Long.valueOf(0L), "", "", "" }, iLiveVideoPunishReq.class);
    public final PBStringField punish_action = PBField.initString("");
    public final PBStringField punish_feedsid = PBField.initString("");
    public final PBStringField punish_fileid = PBField.initString("");
    public final PBUInt64Field punish_uin = PBField.initUInt64(0L);
  }
  
  public static final class iLiveVideoPunishRsp
    extends MessageMicro<iLiveVideoPunishRsp>
  {
    public static final int CODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "code" }, new Object[] { Integer.valueOf(0) }, iLiveVideoPunishRsp.class);
    public final PBUInt32Field code = PBField.initUInt32(0);
  }
  
  public static final class iLiveWhiteList
    extends MessageMicro<iLiveWhiteList>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uin" }, new Object[] { Long.valueOf(0L) }, iLiveWhiteList.class);
    /**
     * Holds repeated unsigned 64-bit values under field 1. Tag 8 gives each element the varint
     * wire type, and the default 0L describes a single element.
     */
    public final PBRepeatField<Long> uin = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
  }
}
