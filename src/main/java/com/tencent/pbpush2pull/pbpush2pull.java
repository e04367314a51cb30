/*
 * Defines messages for pulling messages from a channel. PullMsgReq carries a channel_id, a
 * last_msg_seq and a max_msg_num. PullMsgRsp returns channel_id, a repeated list of MsgInfo,
 * max_msg_num, max_msg_seq and pull_interval. Each MsgInfo holds an enum priority, a 32-bit
 * msg_id, a 64-bit msg_seq and opaque msg_data bytes.
 */
package com.tencent.pbpush2pull;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class pbpush2pull
{
  public static final class MsgInfo
    extends MessageMicro<MsgInfo>
  {
    public static final int MSG_DATA_FIELD_NUMBER = 4;
    public static final int MSG_ID_FIELD_NUMBER = 2;
    public static final int MSG_SEQ_FIELD_NUMBER = 3;
    public static final int PRIORITY_FIELD_NUMBER = 1;
    /**
     * The priority enum defaults to 1, not 0, both here and in the initializer below; changing one
     * without the other would leave the two defaults out of step. Tags 8, 16 and 24 are varints,
     * and 34 is the length-delimited msg_data.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34 }, new String[] { "priority", "msg_id", "msg_seq", "msg_data" }, new Object[] { Integer.valueOf(1), Integer.valueOf(0), Long.valueOf(0L), ByteStringMicro.EMPTY }, MsgInfo.class);
    public final PBBytesField msg_data = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field msg_id = PBField.initUInt32(0);
    public final PBUInt64Field msg_seq = PBField.initUInt64(0L);
    public final PBEnumField priority = PBField.initEnum(1);
  }
  
  public static final class PullMsgReq
    extends MessageMicro<PullMsgReq>
  {
    public static final int CHANNEL_ID_FIELD_NUMBER = 1;
    public static final int LAST_MSG_SEQ_FIELD_NUMBER = 2;
    public static final int MAX_MSG_NUM_FIELD_NUMBER = 3;
    /**
     * Tags 8, 16 and 24 are all varints. channel_id and last_msg_seq are 64-bit with Long
     * defaults, and max_msg_num is 32-bit.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "channel_id", "last_msg_seq", "max_msg_num" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0) }, PullMsgReq.class);
    public final PBUInt64Field channel_id = PBField.initUInt64(0L);
    public final PBUInt64Field last_msg_seq = PBField.initUInt64(0L);
    public final PBUInt32Field max_msg_num = PBField.initUInt32(0);
  }
  
  public static final class PullMsgRsp
    extends MessageMicro<PullMsgRsp>
  {
    public static final int CHANNEL_ID_FIELD_NUMBER = 1;
    public static final int MAX_MSG_NUM_FIELD_NUMBER = 3;
    public static final int MAX_MSG_SEQ_FIELD_NUMBER = 4;
    public static final int MSG_INFO_FIELD_NUMBER = 2;
    public static final int PULL_INTERVAL_FIELD_NUMBER = 5;
    /**
     * msg_info is field 2, length-delimited under tag 18, with each MsgInfo written as its own
     * entry. The other four fields are varints under tags 8, 24, 32 and 40.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 40 }, new String[] { "channel_id", "msg_info", "max_msg_num", "max_msg_seq", "pull_interval" }, new Object[] { Long.valueOf(0L), null, Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0) }, PullMsgRsp.class);
    public final PBUInt64Field channel_id = PBField.initUInt64(0L);
    public final PBUInt32Field max_msg_num = PBField.initUInt32(0);
    /**
     * This value is 64-bit like msg_seq in MsgInfo, so both use the same unsigned 64-bit range.
     */
    public final PBUInt64Field max_msg_seq = PBField.initUInt64(0L);
    public final PBRepeatMessageField<pbpush2pull.MsgInfo> msg_info = PBField.initRepeatMessage(pbpush2pull.MsgInfo.class);
    public final PBUInt32Field pull_interval = PBField.initUInt32(0);
  }
}
