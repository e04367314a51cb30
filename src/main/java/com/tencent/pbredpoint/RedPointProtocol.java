/*
 * Declares protobuf message classes for one request/response exchange over typed counters. ReqBody
 * carries a uid, a command type and a list of type numbers. RspBody returns a result code, error
 * text, the uid and a list of RedPoint entries, each a type with a count, and RedPointCkv wraps
 * such a list on its own. Each class pairs its public PB field objects with a static field map
 * built from three parallel arrays of wire tags, field names and defaults, which must stay aligned
 * index by index.
 */
package com.tencent.pbredpoint;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class RedPointProtocol
{
  public static final class ReqBody extends MessageMicro<ReqBody>
  {
    public static final int RPT_RED_POINT_TYPE_FIELD_NUMBER = 3;
    public static final int UINT32_CMD_TYPE_FIELD_NUMBER = 2;
    public static final int UINT64_UID_FIELD_NUMBER = 1;
    /**
     * Each tag is the field number shifted left three bits plus the protobuf wire type, so uid is
     * 1<<3|0 = 8, cmd type 2<<3|0 = 16 and the repeated type list 3<<3|0 = 24. All three are
     * varints, and the defaults match the initializers below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "uint64_uid", "uint32_cmd_type", "rpt_red_point_type" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, ReqBody.class);
    public final PBRepeatField<Integer> rpt_red_point_type = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    public final PBUInt32Field uint32_cmd_type = PBField.initUInt32(0);
    public final PBUInt64Field uint64_uid = PBField.initUInt64(0L);
  }
  
  public static final class RedPoint
    extends MessageMicro<RedPoint>
  {
    public static final int UINT32_COUNT_FIELD_NUMBER = 2;
    public static final int UINT32_TYPE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uint32_type", "uint32_count" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, RedPoint.class);
    public final PBUInt32Field uint32_count = PBField.initUInt32(0);
    public final PBUInt32Field uint32_type = PBField.initUInt32(0);
  }
  
  public static final class RedPointCkv
    extends MessageMicro<RedPointCkv>
  {
    public static final int RPT_RED_POINT_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2, the length-delimited form used for embedded messages.
     * The default is null because a repeated message field has no scalar default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "rpt_red_point" }, new Object[] { null }, RedPointCkv.class);
    public final PBRepeatMessageField<RedPointProtocol.RedPoint> rpt_red_point = PBField.initRepeatMessage(RedPointProtocol.RedPoint.class);
  }
  
  public static final class RspBody
    extends MessageMicro<RspBody>
  {
    public static final int RPT_RED_POINT_FIELD_NUMBER = 4;
    public static final int STRING_ERRMSG_FIELD_NUMBER = 2;
    public static final int UINT32_RESULT_FIELD_NUMBER = 1;
    public static final int UINT64_UID_FIELD_NUMBER = 3;
    /**
     * string_errmsg (18 = 2<<3|2) and rpt_red_point (34 = 4<<3|2) are length-delimited, and the
     * other two fields are varints. The arrays follow field numbers 1 to 4, not the declaration
     * order of the fields below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34 }, new String[] { "uint32_result", "string_errmsg", "uint64_uid", "rpt_red_point" }, new Object[] { Integer.valueOf(0), "", Long.valueOf(0L), null }, RspBody.class);
    public final PBRepeatMessageField<RedPointProtocol.RedPoint> rpt_red_point = PBField.initRepeatMessage(RedPointProtocol.RedPoint.class);
    public final PBStringField string_errmsg = PBField.initString("");
    public final PBUInt32Field uint32_result = PBField.initUInt32(0);
    public final PBUInt64Field uint64_uid = PBField.initUInt64(0L);
  }
}
