/*
 * Wire messages for entering a room: a request that identifies the room, and a reply that holds
 * result, error and address fields next to two nested sub-messages, RoomInfo and SdkInfo. Each
 * class declares its field numbers, a field map that ties protobuf tags to field names and
 * defaults, and PB field objects that hold the values. MessageMicro encodes and decodes each class
 * from that map.
 */
package com.tencent.component.room.protocol.pbenterroom;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pbenterroom
{
  public static final class EnterRoomReq
    extends MessageMicro<EnterRoomReq>
  {
    public static final int ENTER_TYPE_FIELD_NUMBER = 3;
    public static final int OPEN_LIVE_TYPE_FIELD_NUMBER = 4;
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int SUB_ROOMID_FIELD_NUMBER = 2;
    /**
     * The three arrays are parallel: tag i, name i and default i describe one field. Each tag is
     * field number × 8 + wire type, so 8, 16, 24 and 32 are fields 1 to 4 as varints (wire type
     * 0), matching the *_FIELD_NUMBER constants.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "roomId", "sub_roomid", "enter_type", "open_live_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, EnterRoomReq.class);
    public final PBUInt32Field enter_type = PBField.initUInt32(0);
    public final PBUInt32Field open_live_type = PBField.initUInt32(0);
    public final PBUInt32Field roomId = PBField.initUInt32(0);
    public final PBUInt32Field sub_roomid = PBField.initUInt32(0);
  }
  
  public static final class EnterRoomRsp
    extends MessageMicro<EnterRoomRsp>
  {
    public static final int ERR_MSG_FIELD_NUMBER = 2;
    public static final int JUMP_TYPE_FIELD_NUMBER = 5;
    public static final int JUMP_URL_FIELD_NUMBER = 6;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOM_INFO_FIELD_NUMBER = 3;
    public static final int RTMP_URL_FIELD_NUMBER = 7;
    public static final int SDK_INFO_FIELD_NUMBER = 4;
    /**
     * Tags 18, 26, 34, 50 and 58 use wire type 2 (length-delimited): 18 = 2×8+2 for err_msg, 26 =
     * 3×8+2 for room_info, 34 for sdk_info, 50 for jump_url and 58 for rtmp_url. Tags 8 and 40 =
     * 5×8+0 are the varints result and jump_type. Message and repeated fields default to null in
     * the map, while scalars carry zero values.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34, 40, 50, 58 }, new String[] { "result", "err_msg", "room_info", "sdk_info", "jump_type", "jump_url", "rtmp_url" }, new Object[] { Integer.valueOf(0), "", null, null, Integer.valueOf(0), ByteStringMicro.EMPTY, null }, EnterRoomRsp.class);
    public final PBStringField err_msg = PBField.initString("");
    public final PBUInt32Field jump_type = PBField.initUInt32(0);
    public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field result = PBField.initUInt32(0);
    /**
     * Nested messages are non-final fields filled with empty instances, so reading
     * room_info.subroomid on a reply that lacks it reaches the initial 0 instead of a null
     * reference.
     */
    public pbenterroom.RoomInfo room_info = new pbenterroom.RoomInfo();
    /**
     * A repeated string field: each URL arrives as its own tag-58 entry, and the list keeps them
     * in arrival order.
     */
    public final PBRepeatField<String> rtmp_url = PBField.initRepeat(PBStringField.__repeatHelper__);
    public pbenterroom.SdkInfo sdk_info = new pbenterroom.SdkInfo();
  }
  
  public static final class RoomInfo
    extends MessageMicro<RoomInfo>
  {
    public static final int SUBROOMID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "subroomid" }, new Object[] { Integer.valueOf(0) }, RoomInfo.class);
    public final PBUInt32Field subroomid = PBField.initUInt32(0);
  }
  
  public static final class SdkInfo
    extends MessageMicro<SdkInfo>
  {
    public static final int MODE_FIELD_NUMBER = 2;
    public static final int SIG_FIELD_NUMBER = 1;
    /**
     * Tag 10 = 1×8+2 makes sig a length-delimited byte string, and 16 = 2×8+0 makes mode a varint.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "sig", "mode" }, new Object[] { ByteStringMicro.EMPTY, Integer.valueOf(0) }, SdkInfo.class);
    public final PBUInt32Field mode = PBField.initUInt32(0);
    public final PBBytesField sig = PBField.initBytes(ByteStringMicro.EMPTY);
  }
}
