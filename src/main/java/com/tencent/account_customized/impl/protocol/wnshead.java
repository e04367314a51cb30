/*
 * Declares the forward envelope of the WNS channel: ForwardReq wraps an opaque business buffer
 * together with the identity of the caller (uid, tinyid, the a2 ticket string), the client
 * platform and version, an original id, key and id type, and a stream type; ForwardRsp sends back
 * a stream type, a report value and the business buffer of the answer. Both carry the payload only
 * as bytes, so the inner message is encoded separately and placed in busi_buf.
 */
package com.tencent.account_customized.impl.protocol;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class wnshead
{
  public static final class ForwardReq
    extends MessageMicro<ForwardReq>
  {
    public static final int A2_FIELD_NUMBER = 3;
    public static final int BUSI_BUF_FIELD_NUMBER = 11;
    public static final int ORIGINAL_ID_FIELD_NUMBER = 7;
    public static final int ORIGINAL_ID_TYPE_FIELD_NUMBER = 9;
    public static final int ORIGINAL_KEY_FIELD_NUMBER = 8;
    public static final int PLATFORM_FIELD_NUMBER = 4;
    public static final int STREAM_TYPE_FIELD_NUMBER = 10;
    public static final int TINYID_FIELD_NUMBER = 2;
    public static final int UID_FIELD_NUMBER = 1;
    public static final int VERSION_CODE_FIELD_NUMBER = 6;
    public static final int VERSION_FIELD_NUMBER = 5;
    /**
     * Eleven tags match fields 1 to 11 in order; the length-delimited ones (26, 42, 58, 66, 90)
     * are the a2, version, original_id and original_key strings and busi_buf, and all others are
     * varints. version is a string while version_code is the numeric field.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 42, 48, 58, 66, 72, 80, 90 }, new String[] { "uid", "tinyid", "a2", "platform", "version", "version_code", "original_id", "original_key", "original_id_type", "stream_type", "busi_buf" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), "", Integer.valueOf(0), "", Integer.valueOf(0), "", "", Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY }, ForwardReq.class);
    public final PBStringField a2 = PBField.initString("");
    public final PBBytesField busi_buf = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBStringField original_id = PBField.initString("");
    public final PBUInt32Field original_id_type = PBField.initUInt32(0);
    public final PBStringField original_key = PBField.initString("");
    public final PBUInt32Field platform = PBField.initUInt32(0);
    public final PBUInt32Field stream_type = PBField.initUInt32(0);
    public final PBUInt64Field tinyid = PBField.initUInt64(0L);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
    public final PBStringField version = PBField.initString("");
    public final PBUInt32Field version_code = PBField.initUInt32(0);
  }
  
  public static final class ForwardRsp
    extends MessageMicro<ForwardRsp>
  {
    public static final int BUSI_BUF_FIELD_NUMBER = 3;
    public static final int REPORT_FIELD_NUMBER = 2;
    public static final int STREAM_TYPE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "stream_type", "report", "busi_buf" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY }, ForwardRsp.class);
    /**
     * Field 3, at tag 26, is the one length-delimited field here and holds the response payload
     * bytes.
     */
    public final PBBytesField busi_buf = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field report = PBField.initUInt32(0);
    public final PBUInt32Field stream_type = PBField.initUInt32(0);
  }
}
