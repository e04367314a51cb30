/*
 * Declares the request and response heads of the account protocol: the request head carries
 * platform type, version and an extension mask as unsigned 32-bit varints plus a device id string
 * at field 4, and the response head declares no fields at all.
 */
package com.tencent.account_customized.impl.protocol;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pbmsghead
{
  public static final class PbReqMsgHead
    extends MessageMicro<PbReqMsgHead>
  {
    public static final int DEVICE_ID_FIELD_NUMBER = 4;
    public static final int UINT32_EXT_MASK_FIELD_NUMBER = 3;
    public static final int UINT32_PLATFORM_TYPE_FIELD_NUMBER = 1;
    public static final int UINT32_VERSION_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34 }, new String[] { "uint32_platform_type", "uint32_version", "uint32_ext_mask", "device_id" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "" }, PbReqMsgHead.class);
    public final PBStringField device_id = PBField.initString("");
    public final PBUInt32Field uint32_ext_mask = PBField.initUInt32(0);
    public final PBUInt32Field uint32_platform_type = PBField.initUInt32(0);
    public final PBUInt32Field uint32_version = PBField.initUInt32(0);
  }
  
  public static final class PbRspMsgHead
    extends MessageMicro<PbRspMsgHead>
  {
    /**
     * All three arrays are empty, so this head declares no fields to read or write.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {}, new String[] {}, new Object[] {}, PbRspMsgHead.class);
  }
}
