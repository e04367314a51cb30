/*
 * Protobuf request and reply for changing an anchor's status. ChangeAnchorStatusReq holds five
 * scalar fields plus an Extinfo, which in turn nests a Resolution; the reply carries only a result
 * code. Nested messages are built eagerly, so a request can be filled in by setting fields down
 * the chain without creating any objects.
 */
package com.tencent.ilive_start_live_opensdk;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ilive_start_live_opensdk
{
  public static final class ChangeAnchorStatusReq
    extends MessageMicro<ChangeAnchorStatusReq>
  {
    public static final int CLIENT_TYPE_FIELD_NUMBER = 2;
    public static final int EXTINFO_FIELD_NUMBER = 6;
    public static final int LIVE_TYPE_FIELD_NUMBER = 3;
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int SDK_TYPE_FIELD_NUMBER = 4;
    public static final int USERSIG_FIELD_NUMBER = 5;
    /**
     * Tags 8 to 32 are fields 1 to 4 as varints. Tags 42 and 50 are fields 5 and 6,
     * length-delimited: usersig is a string defaulting to "" and extinfo is a message with a null
     * default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 42, 50 }, new String[] { "roomid", "client_type", "live_type", "sdk_type", "usersig", "extinfo" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "", null }, ChangeAnchorStatusReq.class);
    public final PBUInt32Field client_type = PBField.initUInt32(0);
    /**
     * Unlike the scalar fields, this one is non-final, so a caller may swap in a different Extinfo
     * instance.
     */
    public ilive_start_live_opensdk.Extinfo extinfo = new ilive_start_live_opensdk.Extinfo();
    public final PBUInt32Field live_type = PBField.initUInt32(0);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
    public final PBUInt32Field sdk_type = PBField.initUInt32(0);
    public final PBStringField usersig = PBField.initString("");
  }
  
  public static final class ChangeAnchorStatusRsp
    extends MessageMicro<ChangeAnchorStatusRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result" }, new Object[] { Integer.valueOf(0) }, ChangeAnchorStatusRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class Extinfo
    extends MessageMicro<Extinfo>
  {
    public static final int CLIENT_VERSION_FIELD_NUMBER = 2;
    public static final int CONTENT_TYPE_FIELD_NUMBER = 3;
    public static final int PHONE_TYPE_FIELD_NUMBER = 1;
    public static final int RESOLUTION_FIELD_NUMBER = 4;
    /**
     * phone_type and client_version use tags 10 and 18 (fields 1 and 2, strings), content_type at
     * tag 24 is a varint, and resolution at tag 34 is the nested message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24, 34 }, new String[] { "phone_type", "client_version", "content_type", "resolution" }, new Object[] { "", "", Integer.valueOf(0), null }, Extinfo.class);
    public final PBStringField client_version = PBField.initString("");
    public final PBUInt32Field content_type = PBField.initUInt32(0);
    public final PBStringField phone_type = PBField.initString("");
    public ilive_start_live_opensdk.Resolution resolution = new ilive_start_live_opensdk.Resolution();
  }
  
  public static final class Resolution
    extends MessageMicro<Resolution>
  {
    public static final int HEIGHT_FIELD_NUMBER = 2;
    public static final int WIDTH_FIELD_NUMBER = 1;
    /**
     * width is field 1 (tag 8) and height is field 2 (tag 16), both uint32 defaulting to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "width", "height" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, Resolution.class);
    public final PBUInt32Field height = PBField.initUInt32(0);
    public final PBUInt32Field width = PBField.initUInt32(0);
  }
}
