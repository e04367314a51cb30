/*
 * Declares protobuf message classes on the MessageMicro runtime that describe server endpoints:
 * SvrInfoItem holds two uint32 addresses and a repeated port list, and InfSvrResult groups a
 * typed, repeated list of InterfaceSvr entries with their own ports. In every class, a static
 * field map lists the wire tags, field names and default values for the public fields that follow
 * it.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocalAccessComm
{
  public static final class SvrInfoItem
    extends MessageMicro<SvrInfoItem>
  {
    public static final int EXT_IP_FIELD_NUMBER = 2;
    public static final int INNER_IP_FIELD_NUMBER = 1;
    public static final int PORT_FIELD_NUMBER = 3;
    /**
     * Each tag is the field number shifted left three bits, ORed with the wire type, so 8, 16 and
     * 24 are fields 1, 2 and 3 as varints, matching the *_FIELD_NUMBER constants.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "inner_ip", "ext_ip", "port" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, SvrInfoItem.class);
    public final PBUInt32Field ext_ip = PBField.initUInt32(0);
    public final PBUInt32Field inner_ip = PBField.initUInt32(0);
    public final PBRepeatField<Integer> port = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
  }
  
  public static final class InfSvrResult
    extends MessageMicro<InfSvrResult>
  {
    public static final int INF_PORT_FIELD_NUMBER = 3;
    public static final int INF_SVR_FIELD_NUMBER = 2;
    public static final int INF_TYPE_FIELD_NUMBER = 1;
    /**
     * Tag 18 is field 2 with wire type 2 (length-delimited) because inf_svr carries embedded
     * InterfaceSvr messages, and its default is null since a message has no scalar default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "inf_type", "inf_svr", "inf_port" }, new Object[] { Integer.valueOf(0), null, Integer.valueOf(0) }, InfSvrResult.class);
    public final PBRepeatField<Integer> inf_port = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    public final PBRepeatMessageField<ProtocalAccessComm.InterfaceSvr> inf_svr = PBField.initRepeatMessage(ProtocalAccessComm.InterfaceSvr.class);
    public final PBEnumField inf_type = PBField.initEnum(0);
  }
  
  public static final class InterfaceSvr
    extends MessageMicro<InterfaceSvr>
  {
    public static final int IDC_FIELD_NUMBER = 2;
    public static final int IP_FIELD_NUMBER = 1;
    public static final int RSIP_FIELD_NUMBER = 4;
    public static final int STATUS_FIELD_NUMBER = 3;
    /**
     * Tags 8 through 32 map fields 1 to 4, all varint-encoded uint32 values that default to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "ip", "idc", "status", "rsip" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, InterfaceSvr.class);
    public final PBUInt32Field idc = PBField.initUInt32(0);
    public final PBUInt32Field ip = PBField.initUInt32(0);
    public final PBRepeatField<Integer> rsip = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    public final PBUInt32Field status = PBField.initUInt32(0);
  }
}
