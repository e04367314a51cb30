/*
 * Defines message classes for a gift-repository exchange. GetUserItemReq sends a room_id and a
 * cur_confirm_id, both 64-bit. GetUserItemRsp returns a result code, err_msg bytes, a repeated
 * PackageInfo gift list, repeated ActiveInfo entries and a 64-bit need_red_id. PackageInfo wraps a
 * pbgiftinfo.GiftInfoRsp from another package together with a gift count. Text-like values such as
 * err_msg, text and jump_url are raw bytes fields rather than strings.
 */
package com.tencent.pbgiftinfo;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class repositoryGift
{
  public static final class ActiveInfo
    extends MessageMicro<ActiveInfo>
  {
    public static final int JUMP_URL_FIELD_NUMBER = 2;
    public static final int TEXT_FIELD_NUMBER = 1;
    /**
     * Both fields are bytes under tags 10 and 18 (length-delimited) and default to
     * ByteStringMicro.EMPTY, so any character decoding happens outside these classes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "text", "jump_url" }, new Object[] { ByteStringMicro.EMPTY, ByteStringMicro.EMPTY }, ActiveInfo.class);
    public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField text = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class GetUserItemReq
    extends MessageMicro<GetUserItemReq>
  {
    public static final int CUR_CONFIRM_ID_FIELD_NUMBER = 2;
    public static final int ROOM_ID_FIELD_NUMBER = 1;
    /**
     * Tags 8 and 16 are varint fields 1 and 2. Both are unsigned 64-bit, hence the Long defaults
     * of 0L.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "room_id", "cur_confirm_id" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, GetUserItemReq.class);
    public final PBUInt64Field cur_confirm_id = PBField.initUInt64(0L);
    public final PBUInt64Field room_id = PBField.initUInt64(0L);
  }
  
  public static final class GetUserItemRsp
    extends MessageMicro<GetUserItemRsp>
  {
    public static final int ACTIVE_TEXT_FIELD_NUMBER = 4;
    public static final int ERR_MSG_FIELD_NUMBER = 2;
    public static final int GIFT_LIST_FIELD_NUMBER = 3;
    public static final int NEED_RED_ID_FIELD_NUMBER = 5;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Tag 8 is the result varint and 18 is the err_msg bytes. Tags 26 and 34 carry the repeated
     * gift_list and active_text with null defaults. Tag 40 is field 5, need_red_id, a 64-bit
     * varint with a Long default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34, 40 }, new String[] { "result", "err_msg", "gift_list", "active_text", "need_red_id" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, null, null, Long.valueOf(0L) }, GetUserItemRsp.class);
    public final PBRepeatMessageField<repositoryGift.ActiveInfo> active_text = PBField.initRepeatMessage(repositoryGift.ActiveInfo.class);
    public final PBBytesField err_msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBRepeatMessageField<repositoryGift.PackageInfo> gift_list = PBField.initRepeatMessage(repositoryGift.PackageInfo.class);
    public final PBUInt64Field need_red_id = PBField.initUInt64(0L);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class PackageInfo
    extends MessageMicro<PackageInfo>
  {
    public static final int GIFT_INFO_FIELD_NUMBER = 1;
    public static final int GIFT_NUM_FIELD_NUMBER = 2;
    /**
     * Tag 10 holds the nested gift_info message and tag 16 holds the gift_num varint.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "gift_info", "gift_num" }, new Object[] { null, Integer.valueOf(0) }, PackageInfo.class);
    /**
     * This field is not final, so it can be reassigned; it starts as an empty GiftInfoRsp.
     */
    public pbgiftinfo.GiftInfoRsp gift_info = new pbgiftinfo.GiftInfoRsp();
    public final PBUInt32Field gift_num = PBField.initUInt32(0);
  }
}
