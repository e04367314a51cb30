/*
 * Declares protobuf-micro message types for following an anchor: a follow request carrying the
 * anchor's uin, a numeric type and a from_id string, a response carrying a result code and a fan
 * total, and a broadcast that lists brief user records (uin, nickname, medals) for one anchor.
 * Each class pairs its public PB fields with a static __fieldMap__ whose tag, name and default
 * arrays line up by position, so the n-th tag belongs to the n-th name and takes the n-th default.
 * No behaviour lives here; callers fill the fields and MessageMicro encodes or decodes them.
 */
package com.qt.qq.anchorfollow;

import com.tencent.ilive_user_basic_info.ilive_user_basic_info;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class AnchorFollowProtos
{
  public static final class AnchorFollowReq
    extends MessageMicro<AnchorFollowReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int FROM_ID_FIELD_NUMBER = 3;
    public static final int UINT32_TYPE_FIELD_NUMBER = 2;
    /**
     * Tags follow the protobuf rule of field number times 8 plus wire type: 8 and 16 are fields 1
     * and 2 as varints and 26 is field 3 length-delimited, which is why from_id comes last in the
     * map although it is declared between the other two below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "anchor_uin", "uint32_type", "from_id" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), "" }, AnchorFollowReq.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBStringField from_id = PBField.initString("");
    public final PBUInt32Field uint32_type = PBField.initUInt32(0);
  }
  
  public static final class AnchorFollowRsp
    extends MessageMicro<AnchorFollowRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int TOTAL_FANS_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "result", "total_fans" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, AnchorFollowRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field total_fans = PBField.initUInt32(0);
  }
  
  public static final class UserBriefInfo
    extends MessageMicro<UserBriefInfo>
  {
    public static final int MSG_MEDAL_LIST_FIELD_NUMBER = 3;
    public static final int NICK_NAME_FIELD_NUMBER = 2;
    public static final int USER_UIN_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "user_uin", "nick_name", "msg_medal_list" }, new Object[] { Long.valueOf(0L), "", null }, UserBriefInfo.class);
    /**
     * The field map gives null as the default for this repeated message field, as it does for
     * user_uin_list in UserBroadcast.
     */
    public final PBRepeatMessageField<ilive_user_basic_info.MedalInfo> msg_medal_list = PBField.initRepeatMessage(ilive_user_basic_info.MedalInfo.class);
    public final PBStringField nick_name = PBField.initString("");
    public final PBUInt64Field user_uin = PBField.initUInt64(0L);
  }
  
  public static final class UserBroadcast
    extends MessageMicro<UserBroadcast>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int USER_UIN_LIST_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "anchor_uin", "user_uin_list" }, new Object[] { Long.valueOf(0L), null }, UserBroadcast.class);
    public final PBUInt64Field anchor_uin = PBField.initUInt64(0L);
    public final PBRepeatMessageField<AnchorFollowProtos.UserBriefInfo> user_uin_list = PBField.initRepeatMessage(AnchorFollowProtos.UserBriefInfo.class);
  }
}
