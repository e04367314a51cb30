/*
 * Protobuf messages for a pay info request and response. PayInfoReq carries an anchor uid and a
 * room id. PayInfoRsp returns a numeric result plus a repeated list of PayInfo entries, each with
 * an id, a byte-string name and URLs, two 64-bit times and an icon type. Each class fills a static
 * FieldMap from parallel arrays of tags, names and defaults, which MessageMicro uses to encode and
 * decode it.
 */
package com.tencent.pay_info;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class pay_info
{
  public static final class PayInfo
    extends MessageMicro<PayInfo>
  {
    public static final int ACTIVITY_NAME_FIELD_NUMBER = 2;
    public static final int BG_TIME_FIELD_NUMBER = 5;
    public static final int END_TIME_FIELD_NUMBER = 6;
    public static final int ICON_TYPE_FIELD_NUMBER = 7;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int IMG_URL_FIELD_NUMBER = 3;
    public static final int JUMP_URL_FIELD_NUMBER = 4;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBBytesField activity_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt64Field bg_time = PBField.initUInt64(0L);
    public final PBUInt64Field end_time = PBField.initUInt64(0L);
    public final PBUInt32Field icon_type = PBField.initUInt32(0);
    public final PBUInt64Field id = PBField.initUInt64(0L);
    public final PBBytesField img_url = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
    
    static
    {
      int[] fieldTags = new int[7];
      // The tag, name and default arrays are matched by index and ordered by field number, not by
      // the declaration order of the fields above. For example, id is field 1 with tag 8, and
      // icon_type is field 7 with tag (7<<3)|0 = 56.
      fieldTags[0] = 8;
      fieldTags[1] = 18;
      // Fields 2 to 4 are length-delimited bytes, so their tags end in wire type 2 (18, 26, 34);
      // bg_time at 40 is varint again.
      fieldTags[2] = 26;
      fieldTags[3] = 34;
      fieldTags[4] = 40;
      fieldTags[5] = 48;
      fieldTags[6] = 56;
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, new String[] { "id", "activity_name", "img_url", "jump_url", "bg_time", "end_time", "icon_type" }, new Object[] { Long.valueOf(0L), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0) }, PayInfo.class);
    }
  }
  
  public static final class PayInfoReq
    extends MessageMicro<PayInfoReq>
  {
    public static final int ANCHOR_UID_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBUInt64Field anchor_uid = PBField.initUInt64(0L);
    public final PBUInt64Field room_id = PBField.initUInt64(0L);
    
    static
    {
      int[] fieldTags = new int[2];
      fieldTags[0] = 8;
      fieldTags[1] = 16;
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, new String[] { "anchor_uid", "room_id" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L) }, PayInfoReq.class);
    }
  }
  
  public static final class PayInfoRsp
    extends MessageMicro<PayInfoRsp>
  {
    public static final int PAY_INFO_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBRepeatMessageField<pay_info.PayInfo> pay_info = PBField.initRepeatMessage(pay_info.PayInfo.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    
    static
    {
      int[] fieldTags = new int[2];
      fieldTags[0] = 8;
      fieldTags[1] = 18;
      // The repeated pay_info field has a null default, while result defaults to 0. Its tag 18 =
      // (2<<3)|2 marks each entry as a length-delimited submessage.
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, new String[] { "result", "pay_info" }, new Object[] { Integer.valueOf(0), null }, PayInfoRsp.class);
    }
  }
}
