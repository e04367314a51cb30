/*
 * Declares protobuf messages built on MessageMicro, each binding wire tags, names and defaults in
 * a static field map to its public PBField members. Several come as request and response pairs
 * whose responses carry an unsigned result code, plus is_register in the adid query response.
 * ThirdChannelTmem is the only composite message: it nests a repeated list of RegisterInfo entries
 * beside its own bytes, time, channel and callback fields. EmptyData declares no fields at all.
 */
package com.tencent.thirdchannelrt;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ThirdChannelRt
{
  public static final class AppActiveReq
    extends MessageMicro<AppActiveReq>
  {
    public static final int ADID_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    /**
     * adid is bytes, so field 1 takes tag 10 (1<<3 | 2). timestamp is a 64-bit varint at field 2,
     * so it takes tag 16 (2<<3 | 0). The defaults are empty bytes and 0L.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "adid", "timestamp" }, new Object[] { ByteStringMicro.EMPTY, Long.valueOf(0L) }, AppActiveReq.class);
    public final PBBytesField adid = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt64Field timestamp = PBField.initUInt64(0L);
  }
  
  public static final class EmptyData
    extends MessageMicro<EmptyData>
  {
    /**
     * All three arrays are empty, so the message has no fields and an instance serializes to zero
     * bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], EmptyData.class);
  }
  
  public static final class RegisterInfo
    extends MessageMicro<RegisterInfo>
  {
    public static final int REGISTER_TIME_FIELD_NUMBER = 2;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * Both fields are unsigned 64-bit varints: uid is field 1 (tag 8) and register_time is field 2
     * (tag 16), each defaulting to 0L.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uid", "register_time" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, RegisterInfo.class);
    public final PBUInt64Field register_time = PBField.initUInt64(0L);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
  
  public static final class RegisterMsgQData
    extends MessageMicro<RegisterMsgQData>
  {
    public static final int APP_TYPE_FIELD_NUMBER = 1;
    public static final int CLIENT_IP_FIELD_NUMBER = 4;
    public static final int CONV_TIME_FIELD_NUMBER = 3;
    public static final int MUID_FIELD_NUMBER = 2;
    public static final int TINYID_FIELD_NUMBER = 6;
    public static final int UIN_FIELD_NUMBER = 5;
    /**
     * Six fields are listed in number order. Varint tags 8, 24, 40 and 48 carry app_type,
     * conv_time, uin and tinyid, and length-delimited tags 18 and 34 carry the muid and client_ip
     * strings. For example, tinyid is field 6, so 6<<3 | 0 = 48. The default types follow the
     * fields: Integer for the 32-bit ones and Long for the 64-bit ones.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34, 40, 48 }, new String[] { "app_type", "muid", "conv_time", "client_ip", "uin", "tinyid" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), "", Long.valueOf(0L), Long.valueOf(0L) }, RegisterMsgQData.class);
    public final PBUInt32Field app_type = PBField.initUInt32(0);
    public final PBStringField client_ip = PBField.initString("");
    public final PBUInt32Field conv_time = PBField.initUInt32(0);
    public final PBStringField muid = PBField.initString("");
    public final PBUInt64Field tinyid = PBField.initUInt64(0L);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  public static final class ThirdActiveCallbackReq
    extends MessageMicro<ThirdActiveCallbackReq>
  {
    public static final int ADID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "adid" }, new Object[] { ByteStringMicro.EMPTY }, ThirdActiveCallbackReq.class);
    public final PBBytesField adid = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class ThirdActiveCallbackRsp
    extends MessageMicro<ThirdActiveCallbackRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result" }, new Object[] { Integer.valueOf(0) }, ThirdActiveCallbackRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class ThirdChannelRtReq
    extends MessageMicro<ThirdChannelRtReq>
  {
    public static final int ADID_FIELD_NUMBER = 1;
    public static final int CALLBACK_FIELD_NUMBER = 3;
    public static final int CHANNEL_ID_FIELD_NUMBER = 2;
    /**
     * adid is bytes under tag 10, channel_id is a 32-bit varint under tag 16, and callback is a
     * string under tag 26. The defaults are empty bytes, 0 and empty string, in that order.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26 }, new String[] { "adid", "channel_id", "callback" }, new Object[] { ByteStringMicro.EMPTY, Integer.valueOf(0), "" }, ThirdChannelRtReq.class);
    public final PBStringField callback = PBField.initString("");
    public final PBBytesField adid = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field channel_id = PBField.initUInt32(0);
  }
  
  public static final class ThirdChannelRtRsp
    extends MessageMicro<ThirdChannelRtRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result" }, new Object[] { Integer.valueOf(0) }, ThirdChannelRtRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class ThirdChannelTmem
    extends MessageMicro<ThirdChannelTmem>
  {
    public static final int ACTIVE_TIME_FIELD_NUMBER = 3;
    public static final int ADID_MD5_FIELD_NUMBER = 1;
    public static final int CALLBACK_FIELD_NUMBER = 6;
    public static final int CHANNEL_ID_FIELD_NUMBER = 5;
    public static final int REGISTER_INFO_FIELD_NUMBER = 4;
    public static final int REPORT_TIME_FIELD_NUMBER = 2;
    /**
     * Tags by field number: 10 for the adid_md5 bytes, 16 and 24 for the 64-bit report and active
     * times, 34 for the repeated register_info messages, 40 for channel_id, and 50 (6<<3 | 2) for
     * the callback string. register_info takes null in the defaults because it is a repeated
     * message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 34, 40, 50 }, new String[] { "adid_md5", "report_time", "active_time", "register_info", "channel_id", "callback" }, new Object[] { ByteStringMicro.EMPTY, Long.valueOf(0L), Long.valueOf(0L), null, Integer.valueOf(0), "" }, ThirdChannelTmem.class);
    public final PBUInt64Field active_time = PBField.initUInt64(0L);
    public final PBBytesField adid_md5 = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBStringField callback = PBField.initString("");
    public final PBUInt32Field channel_id = PBField.initUInt32(0);
    /**
     * Each RegisterInfo element is written as its own tag-34 length-delimited entry containing
     * that element's encoded uid and register_time.
     */
    public final PBRepeatMessageField<ThirdChannelRt.RegisterInfo> register_info = PBField.initRepeatMessage(ThirdChannelRt.RegisterInfo.class);
    public final PBUInt64Field report_time = PBField.initUInt64(0L);
  }
  
  public static final class ThirdQueryAdidReq
    extends MessageMicro<ThirdQueryAdidReq>
  {
    public static final int ADID_FIELD_NUMBER = 1;
    public static final int CHANNEL_ID_FIELD_NUMBER = 2;
    /**
     * Uses the same layout as the first two fields of ThirdChannelRtReq, adid under tag 10 and
     * channel_id under tag 16, but has no callback field.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "adid", "channel_id" }, new Object[] { ByteStringMicro.EMPTY, Integer.valueOf(0) }, ThirdQueryAdidReq.class);
    public final PBBytesField adid = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field channel_id = PBField.initUInt32(0);
  }
  
  public static final class ThirdQueryAdidRsp
    extends MessageMicro<ThirdQueryAdidRsp>
  {
    public static final int IS_REGISTER_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * result and is_register are both 32-bit varints, under tags 8 and 16, each defaulting to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "result", "is_register" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, ThirdQueryAdidRsp.class);
    public final PBUInt32Field is_register = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
}
