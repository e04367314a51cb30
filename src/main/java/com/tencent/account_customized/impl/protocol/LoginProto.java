/*
 * Declares the two messages of a service login exchange: the request sends a machine code and an
 * ad id as strings, and the response returns a numeric result, an error message and an opaque
 * bizdata byte payload. The field-map arrays line up by position with the field names.
 */
package com.tencent.account_customized.impl.protocol;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class LoginProto
{
  public static final class SLoginReq
    extends MessageMicro<SLoginReq>
  {
    public static final int ADID_FIELD_NUMBER = 2;
    public static final int MACHINECODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "machinecode", "adid" }, new Object[] { "", "" }, SLoginReq.class);
    public final PBStringField adid = PBField.initString("");
    public final PBStringField machinecode = PBField.initString("");
  }
  
  public static final class SLoginRsp
    extends MessageMicro<SLoginRsp>
  {
    public static final int BIZDATA_FIELD_NUMBER = 3;
    public static final int ERRMSG_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Tags 8, 18 and 26 are fields 1 to 3 with wire types varint, length-delimited and
     * length-delimited; bizdata defaults to ByteStringMicro.EMPTY rather than null.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "result", "errMsg", "bizdata" }, new Object[] { Integer.valueOf(0), "", ByteStringMicro.EMPTY }, SLoginRsp.class);
    public final PBBytesField bizdata = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBStringField errMsg = PBField.initString("");
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
}
