/*
 * Declares protobuf-micro message types for reading and changing per-user setting values. A batch
 * fetch request carries a list of uids, and its response carries one UserSettingInfo per entry,
 * each pairing a uid with a repeated list of 64-bit setting words. A separate operation request
 * carries two 32-bit values, op and op_bit, and is answered by a single error code. Each class
 * registers its wire tags, field names and defaults in a static field map, and the public PB
 * fields hold the values.
 */
package com.tencent.ilive_user_settingInfo;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ilive_user_settingInfo
{
  public static final class UserSettingInfoBatchFetchRsp
    extends MessageMicro<UserSettingInfoBatchFetchRsp>
  {
    public static final int USER_SETTING_INFOS_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2 (length-delimited), 1 << 3 | 2, as protobuf encodes
     * embedded messages; the null default marks a message list rather than a scalar.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "user_setting_infos" }, new Object[] { null }, UserSettingInfoBatchFetchRsp.class);
    public final PBRepeatMessageField<ilive_user_settingInfo.UserSettingInfo> user_setting_infos = PBField.initRepeatMessage(ilive_user_settingInfo.UserSettingInfo.class);
  }
  
  public static final class UserSettinginfoBatchFetchReq
    extends MessageMicro<UserSettinginfoBatchFetchReq>
  {
    public static final int UIDS_FIELD_NUMBER = 1;
    /**
     * Tag 8 is field 1 with wire type 0 (varint), so each uid travels as its own varint entry
     * under that tag.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uids" }, new Object[] { Long.valueOf(0L) }, UserSettinginfoBatchFetchReq.class);
    public final PBRepeatField<Long> uids = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
  }
  
  public static final class UserSettingInfoOpRsp
    extends MessageMicro<UserSettingInfoOpRsp>
  {
    public static final int ERR_CODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "err_code" }, new Object[] { Integer.valueOf(0) }, UserSettingInfoOpRsp.class);
    public final PBUInt32Field err_code = PBField.initUInt32(0);
  }
  
  public static final class UserSettingInfoOpReq
    extends MessageMicro<UserSettingInfoOpReq>
  {
    public static final int OP_BIT_FIELD_NUMBER = 2;
    public static final int OP_FIELD_NUMBER = 1;
    /**
     * The three arrays are parallel and ordered by field number: op gets tag 8 (field 1, varint)
     * and op_bit tag 16 (2 << 3 | 0), each defaulting to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "op", "op_bit" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, UserSettingInfoOpReq.class);
    public final PBUInt32Field op = PBField.initUInt32(0);
    public final PBUInt32Field op_bit = PBField.initUInt32(0);
  }
  
  public static final class SettingInfo_for_CKV
    extends MessageMicro<SettingInfo_for_CKV>
  {
    public static final int SET_INFOS_FIELD_NUMBER = 1;
    public static final int USER_OP_INFOS_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "set_infos", "user_op_infos" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, SettingInfo_for_CKV.class);
    /**
     * Both lists are repeated uint64 values under varint tags 8 and 16, so decoding appends one
     * Long per occurrence.
     */
    public final PBRepeatField<Long> set_infos = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
    public final PBRepeatField<Long> user_op_infos = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
  }
  
  public static final class UserSettingInfo
    extends MessageMicro<UserSettingInfo>
  {
    public static final int SET_INFO_FIELD_NUMBER = 2;
    public static final int UID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uid", "set_info" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, UserSettingInfo.class);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
    /**
     * set_info holds the setting words for the uid above, with one tag-16 entry per value.
     */
    public final PBRepeatField<Long> set_info = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
  }
}
