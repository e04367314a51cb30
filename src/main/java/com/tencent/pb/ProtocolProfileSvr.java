/*
 * SetRoomInfoReq addresses a room by RoomKey and carries a repeated list of Profile_attrInfo pairs
 * plus a rich title message from the livetopic protocol. SetRoomInfoRsp answers with a result code
 * and error bytes. Every class pairs typed members with a static map of parallel arrays giving
 * wire tag, name and default by position.
 */
package com.tencent.pb;

import com.tencent.livetopic.livetopic;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocolProfileSvr
{
  public static final class Profile_attrInfo
    extends MessageMicro<Profile_attrInfo>
  {
    public static final int STR_VALUE_FIELD_NUMBER = 2;
    public static final int TID_FIELD_NUMBER = 1;
    /**
     * tid is a uint32 varint (tag 8); str_value is raw bytes (tag 18), not a decoded string.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "tid", "str_value" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, Profile_attrInfo.class);
    public final PBBytesField str_value = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field tid = PBField.initUInt32(0);
  }
  
  public static final class RoomKey
    extends MessageMicro<RoomKey>
  {
    public static final int ROOM_ID_FIELD_NUMBER = 1;
    public static final int ROOM_TYPE_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "room_id", "room_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, RoomKey.class);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field room_type = PBField.initUInt32(0);
  }
  
  public static final class SetRoomInfoReq
    extends MessageMicro<SetRoomInfoReq>
  {
    public static final int RICH_TITLE_FIELD_NUMBER = 3;
    public static final int ROOM_ATTR_LIST_FIELD_NUMBER = 2;
    public static final int ROOM_FIELD_NUMBER = 1;
    /**
     * All three fields are length-delimited, at tags 10, 18 and 26 for fields 1 to 3, and so take
     * null defaults: two nested messages and one repeated message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26 }, new String[] { "room", "room_attr_list", "rich_title" }, new Object[] { null, null, null }, SetRoomInfoReq.class);
    /**
     * The only member typed from another protocol class; it is not final, so the whole title
     * message can be replaced.
     */
    public livetopic.RoomRichTitle rich_title = new livetopic.RoomRichTitle();
    public ProtocolProfileSvr.RoomKey room = new ProtocolProfileSvr.RoomKey();
    public final PBRepeatMessageField<ProtocolProfileSvr.Profile_attrInfo> room_attr_list = PBField.initRepeatMessage(ProtocolProfileSvr.Profile_attrInfo.class);
  }
  
  public static final class SetRoomInfoRsp
    extends MessageMicro<SetRoomInfoRsp>
  {
    public static final int ERR_MSG_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * result is a uint32 varint at tag 8, and err_msg is raw bytes at tag 18.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "err_msg" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, SetRoomInfoRsp.class);
    public final PBBytesField err_msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
}
