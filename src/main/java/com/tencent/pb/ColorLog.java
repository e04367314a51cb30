/*
 * Message classes for the protobuf-style MessageMicro runtime: UlsProxyMessage wraps a
 * UlsAndMonitorReq as its third field, alongside uri and uin. Each class pairs typed PBField
 * members with a static field map. The map's parallel arrays give, position by position, the wire
 * tag, field name and default value.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ColorLog
{
  public static final class UlsAndMonitorReq
    extends MessageMicro<UlsAndMonitorReq>
  {
    public static final int ATTR_ID_FIELD_NUMBER = 6;
    public static final int CLIENT_VERSION_FIELD_NUMBER = 1;
    public static final int CMD_FIELD_NUMBER = 3;
    public static final int COUNT_FIELD_NUMBER = 7;
    public static final int ERROR_ID_FIELD_NUMBER = 5;
    public static final int IP_FIELD_NUMBER = 2;
    public static final int LOG_CONTENT_FIELD_NUMBER = 8;
    public static final int SUB_CMD_FIELD_NUMBER = 4;
    /**
     * Each tag is the field number times eight plus the protobuf wire type: 8 is field 1 as a
     * varint, 18 is field 2 (ip) length-delimited, and 66 is field 8 (log_content) as bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 40, 48, 56, 66 }, new String[] { "client_version", "ip", "cmd", "sub_cmd", "error_id", "attr_id", "count", "log_content" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY }, UlsAndMonitorReq.class);
    public final PBUInt32Field attr_id = PBField.initUInt32(0);
    public final PBUInt32Field client_version = PBField.initUInt32(0);
    public final PBUInt32Field cmd = PBField.initUInt32(0);
    public final PBUInt32Field count = PBField.initUInt32(0);
    public final PBUInt32Field error_id = PBField.initUInt32(0);
    public final PBStringField ip = PBField.initString("");
    public final PBBytesField log_content = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field sub_cmd = PBField.initUInt32(0);
  }
  
  public static final class UlsProxyMessage
    extends MessageMicro<UlsProxyMessage>
  {
    public static final int UIN_FIELD_NUMBER = 2;
    public static final int ULS_MONITOR_REQ_FIELD_NUMBER = 3;
    public static final int URI_FIELD_NUMBER = 1;
    /**
     * Tag 16 is field 2 (uin) as a varint, and 26 is field 3, the nested request,
     * length-delimited. A message field's default is null in the map, though the member starts as
     * a fresh instance.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "uri", "uin", "uls_monitor_req" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L), null }, UlsProxyMessage.class);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
    public ColorLog.UlsAndMonitorReq uls_monitor_req = new ColorLog.UlsAndMonitorReq();
    public final PBUInt32Field uri = PBField.initUInt32(0);
  }
}
