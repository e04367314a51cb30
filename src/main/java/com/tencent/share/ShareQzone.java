/*
 * Protobuf message classes for a share request and its response, built on the MessageMicro
 * runtime. Each class registers its fields once in the static __fieldMap__ and keeps one PBField
 * per field. The wire tag, name and default at the same array index all describe the same field.
 */
package com.tencent.share;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ShareQzone
{
  
  public static final class ShareQzoneReq
    extends MessageMicro<ShareQzoneReq>
  {
    public static final int DESCRIPTION_FIELD_NUMBER = 7;
    public static final int ESOURCE_FIELD_NUMBER = 5;
    public static final int JUMPURL_FIELD_NUMBER = 9;
    public static final int PICURL_FIELD_NUMBER = 8;
    public static final int STRA2KEY_FIELD_NUMBER = 2;
    public static final int STRUSERAGENT_FIELD_NUMBER = 4;
    public static final int TITLE_FIELD_NUMBER = 6;
    public static final int UIROOMID_FIELD_NUMBER = 3;
    public static final int UISHAREUIN_FIELD_NUMBER = 1;
    /**
     * Each tag is the field number times 8 plus the wire type. For example, 8 is field 1 as a
     * varint (uiShareUin), 18 is field 2 as length-delimited (strA2key), and 74 is field 9
     * (jumpUrl). Names and defaults must stay in this tag order.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34, 40, 50, 58, 66, 74 }, new String[] { "uiShareUin", "strA2key", "uiRoomid", "strUserAgent", "eSource", "title", "description", "picUrl", "jumpUrl" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), "", Integer.valueOf(0), "", "", "", "" }, ShareQzoneReq.class);
    public final PBStringField description = PBField.initString("");
    /**
     * Enum defaulting to 0. It is encoded as a varint like the integer fields, hence tag 40 for
     * field 5.
     */
    public final PBEnumField eSource = PBField.initEnum(0);
    public final PBStringField jumpUrl = PBField.initString("");
    public final PBStringField picUrl = PBField.initString("");
    public final PBStringField strA2key = PBField.initString("");
    public final PBStringField strUserAgent = PBField.initString("");
    public final PBStringField title = PBField.initString("");
    public final PBUInt32Field uiRoomid = PBField.initUInt32(0);
    public final PBUInt32Field uiShareUin = PBField.initUInt32(0);
  }
  
  public static final class ShareQzoneRsp
    extends MessageMicro<ShareQzoneRsp>
  {
    public static final int RET_CODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "ret_code" }, new Object[] { Integer.valueOf(0) }, ShareQzoneRsp.class);
    public final PBInt32Field ret_code = PBField.initInt32(0);
  }
}
