/*
 * BroadcastInfoVIPRankNoamalNew pairs an anchor uin with a repeated list of UserVipInfo entries.
 * Each entry holds a user uin, a name string and a count, all encoded by MessageMicro from the
 * parallel tag, name and default arrays.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocalVipRank
{
  public static final class BroadcastInfoVIPRankNoamalNew
    extends MessageMicro<BroadcastInfoVIPRankNoamalNew>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int USER_VIP_INFOS_FIELD_NUMBER = 2;
    /**
     * anchor_uin defaults to a Long as a uint64 varint at tag 8; the repeated user_vip_infos at
     * tag 18 has a null default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "anchor_uin", "user_vip_infos" }, new Object[] { Long.valueOf(0L), null }, BroadcastInfoVIPRankNoamalNew.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBRepeatMessageField<ProtocalVipRank.UserVipInfo> user_vip_infos = PBField.initRepeatMessage(ProtocalVipRank.UserVipInfo.class);
  }
  
  public static final class UserVipInfo
    extends MessageMicro<UserVipInfo>
  {
    public static final int CON_NUM_FIELD_NUMBER = 3;
    public static final int QT_NAME_FIELD_NUMBER = 2;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    /**
     * qt_name is the only length-delimited field (tag 18); user_uin is a uint64 and con_num a
     * uint32, both varints.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "user_uin", "qt_name", "con_num" }, new Object[] { Long.valueOf(0L), "", Integer.valueOf(0) }, UserVipInfo.class);
    public final PBUInt32Field con_num = PBField.initUInt32(0);
    public final PBStringField qt_name = PBField.initString("");
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
}
