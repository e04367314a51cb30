/*
 * Declares the messages of the merged login business data: ReqBiz asks for splash configuration at
 * a given screen width and height and for common configuration items listed by type, and RspBiz
 * answers with the user's profile (uid, nick, sex, logo url, flag, payid) and the server's UTC
 * time. Nested messages are plain non-final fields created eagerly, so a new ReqBiz already has
 * empty sub-requests to fill, while scalar and repeated fields are final PB field objects that are
 * set in place.
 */
package com.tencent.component.account.impl.protocol;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class LoginMergedProto
{
  public static final class ComConfInfoReq
    extends MessageMicro<ComConfInfoReq>
  {
    public static final int REQ_ITEMS_FIELD_NUMBER = 1;
    /**
     * Tag 10 marks field 1 as length-delimited, the wire type of each embedded ComConfItem; a
     * repeated message has no scalar default, hence null.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "req_items" }, new Object[] { null }, ComConfInfoReq.class);
    public final PBRepeatMessageField<LoginMergedProto.ComConfItem> req_items = PBField.initRepeatMessage(LoginMergedProto.ComConfItem.class);
  }
  
  public static final class ComConfItem
    extends MessageMicro<ComConfItem>
  {
    public static final int TYPE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "type" }, new Object[] { Integer.valueOf(0) }, ComConfItem.class);
    public final PBUInt32Field type = PBField.initUInt32(0);
  }
  
  public static final class ReqBiz
    extends MessageMicro<ReqBiz>
  {
    public static final int COM_CONFIG_FIELD_NUMBER = 2;
    public static final int SPLASH_CONFIG_FIELD_NUMBER = 1;
    /**
     * Both sub-requests are embedded messages (tags 10 and 18, fields 1 and 2), so their defaults
     * are null in the map while the Java fields start as new empty instances.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "splash_config", "com_config" }, new Object[] { null, null }, ReqBiz.class);
    public LoginMergedProto.ComConfInfoReq com_config = new LoginMergedProto.ComConfInfoReq();
    public LoginMergedProto.SplashCfgReq splash_config = new LoginMergedProto.SplashCfgReq();
  }
  
  public static final class RspBiz
    extends MessageMicro<RspBiz>
  {
    public static final int SVR_UTC_TIME_FIELD_NUMBER = 2;
    public static final int USER_INFO_FIELD_NUMBER = 1;
    /**
     * user_info is the embedded message at tag 10, and svr_utc_time is a 64-bit varint at tag 16.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "user_info", "svr_utc_time" }, new Object[] { null, Long.valueOf(0L) }, RspBiz.class);
    public final PBUInt64Field svr_utc_time = PBField.initUInt64(0L);
    public LoginMergedProto.UserInfo user_info = new LoginMergedProto.UserInfo();
  }
  
  public static final class SplashCfgReq
    extends MessageMicro<SplashCfgReq>
  {
    public static final int HEIGHT_PX_FIELD_NUMBER = 2;
    public static final int WIDTH_PX_FIELD_NUMBER = 1;
    /**
     * width_px is field 1 (tag 8) and height_px field 2 (tag 16), though height is declared first
     * below; the map, not the declaration order, ties each name to its tag.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "width_px", "height_px" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, SplashCfgReq.class);
    public final PBUInt32Field height_px = PBField.initUInt32(0);
    public final PBUInt32Field width_px = PBField.initUInt32(0);
  }
  
  public static final class UserInfo
    extends MessageMicro<UserInfo>
  {
    public static final int FLAG_FIELD_NUMBER = 5;
    public static final int LOGO_FULL_URL_FIELD_NUMBER = 4;
    public static final int NICK_FIELD_NUMBER = 2;
    public static final int PAYID_FIELD_NUMBER = 6;
    public static final int SEX_FIELD_NUMBER = 3;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * Six fields: nick and logo_full_url are the length-delimited strings at tags 18 and 34, and
     * the rest are varints, with uid and payid 64-bit.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34, 40, 48 }, new String[] { "uid", "nick", "sex", "logo_full_url", "flag", "payid" }, new Object[] { Long.valueOf(0L), "", Integer.valueOf(0), "", Integer.valueOf(0), Long.valueOf(0L) }, UserInfo.class);
    public final PBUInt32Field flag = PBField.initUInt32(0);
    public final PBStringField logo_full_url = PBField.initString("");
    public final PBStringField nick = PBField.initString("");
    public final PBUInt64Field payid = PBField.initUInt64(0L);
    public final PBUInt32Field sex = PBField.initUInt32(0);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
}
