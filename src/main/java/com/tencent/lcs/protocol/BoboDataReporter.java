/*
 * Protobuf holders for a data report. ReportData carries strings describing the client and device,
 * a sequence number, a terminal type and a repeated list of ReportItem. Each ReportItem adds a
 * network type and five identifying strings over a repeated list of ReportValue, which is a name,
 * a value string and a value type. A report is built by filling ReportValue entries, adding them
 * to items, then adding the items to the ReportData list.
 */
package com.tencent.lcs.protocol;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class BoboDataReporter
{
  public static final class ReportData
    extends MessageMicro<ReportData>
  {
    public static final int LIST_REPORTITEM_FIELD_NUMBER = 10;
    public static final int STRING_CLIENTBUILD_FIELD_NUMBER = 3;
    public static final int STRING_CLIENTVERSION_FIELD_NUMBER = 1;
    public static final int STRING_DEVICEID_FIELD_NUMBER = 6;
    public static final int STRING_DEVICE_FIELD_NUMBER = 9;
    public static final int STRING_OSVERSION_FIELD_NUMBER = 8;
    public static final int STRING_ROM_FIELD_NUMBER = 7;
    public static final int STRING_UID_FIELD_NUMBER = 2;
    public static final int TERMINALTYPE_FIELD_NUMBER = 5;
    public static final int UINT_CLIENTSEQ_FIELD_NUMBER = 4;
    /**
     * Ten parallel entries. The strings use length-delimited tags, such as 10 for field 1 and 82
     * for field 10, while uint_clientSeq (tag 32, field 4) and terminalType (tag 40, field 5) are
     * varints. The list defaults to null, strings to "" and numbers to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 32, 40, 50, 58, 66, 74, 82 }, new String[] { "string_clientVersion", "string_uid", "string_clientBuild", "uint_clientSeq", "terminalType", "string_deviceID", "string_rom", "string_osVersion", "string_device", "list_reportItem" }, new Object[] { "", "", "", Integer.valueOf(0), Integer.valueOf(0), "", "", "", "", null }, ReportData.class);
    /**
     * The Java declarations are in alphabetical order, which differs from the field-number order
     * that the field map defines.
     */
    public final PBRepeatMessageField<BoboDataReporter.ReportItem> list_reportItem = PBField.initRepeatMessage(BoboDataReporter.ReportItem.class);
    public final PBStringField string_clientBuild = PBField.initString("");
    public final PBStringField string_clientVersion = PBField.initString("");
    public final PBStringField string_device = PBField.initString("");
    public final PBStringField string_deviceID = PBField.initString("");
    public final PBStringField string_osVersion = PBField.initString("");
    public final PBStringField string_rom = PBField.initString("");
    public final PBStringField string_uid = PBField.initString("");
    public final PBUInt32Field terminalType = PBField.initUInt32(0);
    public final PBUInt32Field uint_clientSeq = PBField.initUInt32(0);
  }
  
  public static final class ReportItem
    extends MessageMicro<ReportItem>
  {
    public static final int LIST_REPORTVALUE_FIELD_NUMBER = 7;
    public static final int NETWORKTYPE_FIELD_NUMBER = 1;
    public static final int STRING_ACTION_FIELD_NUMBER = 6;
    public static final int STRING_BID_FIELD_NUMBER = 2;
    public static final int STRING_MODULE_FIELD_NUMBER = 5;
    public static final int STRING_OPERNAME_FIELD_NUMBER = 4;
    public static final int STRING_TID_FIELD_NUMBER = 3;
    /**
     * networkType is field 1 as a varint (tag 8); fields 2 to 7 are length-delimited, the last
     * being the ReportValue list at tag 58.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34, 42, 50, 58 }, new String[] { "networkType", "string_bid", "string_tid", "string_opername", "string_module", "string_action", "list_reportValue" }, new Object[] { Integer.valueOf(0), "", "", "", "", "", null }, ReportItem.class);
    public final PBRepeatMessageField<BoboDataReporter.ReportValue> list_reportValue = PBField.initRepeatMessage(BoboDataReporter.ReportValue.class);
    public final PBUInt32Field networkType = PBField.initUInt32(0);
    public final PBStringField string_action = PBField.initString("");
    public final PBStringField string_bid = PBField.initString("");
    public final PBStringField string_module = PBField.initString("");
    public final PBStringField string_opername = PBField.initString("");
    public final PBStringField string_tid = PBField.initString("");
  }
  
  public static final class ReportValue
    extends MessageMicro<ReportValue>
  {
    public static final int STRING_FIELDNAME_FIELD_NUMBER = 1;
    public static final int STRING_VALUE_FIELD_NUMBER = 2;
    public static final int VALUETYPE_FIELD_NUMBER = 3;
    /**
     * Every value travels as a string, and valueType (field 3, varint tag 24) sits beside it as a
     * plain number; nothing here checks that the string matches the type.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24 }, new String[] { "string_fieldName", "string_value", "valueType" }, new Object[] { "", "", Integer.valueOf(0) }, ReportValue.class);
    public final PBStringField string_fieldName = PBField.initString("");
    public final PBStringField string_value = PBField.initString("");
    public final PBUInt32Field valueType = PBField.initUInt32(0);
  }
}
