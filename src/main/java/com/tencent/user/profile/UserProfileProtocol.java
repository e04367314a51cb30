/*
 * Defines protobuf messages for fetching many users' data in one call. BatchGetUserInfosReq lists
 * one OneUidReqInfo per user (uid, client_type, isAnchor) plus a repeated uint32 tids list, a
 * roomid and a from_scene value. BatchGetUserInfosRsp returns a result and one UserTlvInfo per
 * user, each holding the uid, a list of tlv entries and an extra_info message. A tlv pairs a tid
 * with a numeric value and a bytes str_value. Every class keeps a static field map that
 * MessageMicro uses to move between wire tags and the public fields.
 */
package com.tencent.user.profile;

import com.tencent.ilive_user_basic_info.ilive_user_basic_info;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class UserProfileProtocol
{
  public static final class BatchGetUserInfosReq
    extends MessageMicro<BatchGetUserInfosReq>
  {
    public static final int FROM_SCENE_FIELD_NUMBER = 4;
    public static final int ROOMID_FIELD_NUMBER = 3;
    public static final int TIDS_FIELD_NUMBER = 2;
    public static final int UIN_REQ_INFO_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2 (length-delimited), as embedded messages need; tags 16,
     * 24 and 32 are varint fields 2 to 4. Repeated fields take a null default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 32 }, new String[] { "uin_req_info", "tids", "roomid", "from_scene" }, new Object[] { null, null, Long.valueOf(0L), Integer.valueOf(0) }, BatchGetUserInfosReq.class);
    public final PBUInt32Field from_scene = PBField.initUInt32(0);
    public final PBUInt64Field roomid = PBField.initUInt64(0L);
    /**
     * Elements use the uint32 repeat helper, and tag 16 has wire type 0, so each element is
     * written under its own tag rather than packed.
     */
    public final PBRepeatField<Integer> tids = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    /**
     * Each element is a whole OneUidReqInfo message under tag 10.
     */
    public final PBRepeatMessageField<UserProfileProtocol.OneUidReqInfo> uin_req_info = PBField.initRepeatMessage(UserProfileProtocol.OneUidReqInfo.class);
  }
  
  public static final class BatchGetUserInfosRsp
    extends MessageMicro<BatchGetUserInfosRsp>
  {
    public static final int INFOS_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * 8 is result (field 1, varint) and 18 is infos (field 2, length-delimited), one entry per
     * UserTlvInfo.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "infos" }, new Object[] { Integer.valueOf(0), null }, BatchGetUserInfosRsp.class);
    public final PBRepeatMessageField<UserProfileProtocol.UserTlvInfo> infos = PBField.initRepeatMessage(UserProfileProtocol.UserTlvInfo.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class OneUidReqInfo
    extends MessageMicro<OneUidReqInfo>
  {
    public static final int CLIENT_TYPE_FIELD_NUMBER = 2;
    public static final int ISANCHOR_FIELD_NUMBER = 3;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * All three are varints (fields 1 to 3); uid is 64-bit, while client_type and isAnchor are
     * 32-bit and default to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "uid", "client_type", "isAnchor" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, OneUidReqInfo.class);
    public final PBUInt32Field client_type = PBField.initUInt32(0);
    public final PBUInt32Field isAnchor = PBField.initUInt32(0);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
  
  public static final class UserTlvInfo
    extends MessageMicro<UserTlvInfo>
  {
    public static final int EXTRA_INFO_FIELD_NUMBER = 3;
    public static final int TLVS_FIELD_NUMBER = 2;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * 8 is uid (varint); 18 (tlvs) and 26 (extra_info) are fields 2 and 3, both length-delimited
     * messages with null defaults.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "uid", "tlvs", "extra_info" }, new Object[] { Long.valueOf(0L), null, null }, UserTlvInfo.class);
    /**
     * Not final, unlike the other fields, so it can be replaced with another instance; its type
     * comes from the ilive_user_basic_info messages.
     */
    public ilive_user_basic_info.UserExtraInfo extra_info = new ilive_user_basic_info.UserExtraInfo();
    public final PBRepeatMessageField<UserProfileProtocol.tlv> tlvs = PBField.initRepeatMessage(UserProfileProtocol.tlv.class);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
  
  public static final class tlv
    extends MessageMicro<tlv>
  {
    public static final int STR_VALUE_FIELD_NUMBER = 3;
    public static final int TID_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 2;
    /**
     * 8 and 16 are the varints tid and value; 26 is field 3, a length-delimited byte string that
     * defaults to the library's empty bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "tid", "value", "str_value" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), ByteStringMicro.EMPTY }, tlv.class);
    public final PBBytesField str_value = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field tid = PBField.initUInt32(0);
    /**
     * Unsigned 64-bit varint; with tid and str_value, a tlv can carry either a number or raw
     * bytes.
     */
    public final PBUInt64Field value = PBField.initUInt64(0L);
  }
}
