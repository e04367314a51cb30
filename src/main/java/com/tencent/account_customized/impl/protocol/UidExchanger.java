/*
 * Defines a request and reply pair for the protobuf micro runtime. Both share one layout for
 * fields 4 to 9: six string fields with the same names and numbers. In fields 1 to 3, the request
 * gives a type, a string id and an appid, while the reply gives a login type and two 64-bit ids,
 * tinyid and uid.
 */
package com.tencent.account_customized.impl.protocol;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class UidExchanger
{

    public static final class NewUidInfoReq extends MessageMicro<NewUidInfoReq>
    {
      public static final int STRING_A2_FIELD_NUMBER = 6;
      public static final int STRING_STKEY_FIELD_NUMBER = 5;
      public static final int STRING_ACCESSTOKEN_FIELD_NUMBER = 7;
      public static final int STRING_ID_FIELD_NUMBER = 2;
      public static final int UINT32_TYPE_FIELD_NUMBER = 1;
      public static final int STRING_STWEB_FIELD_NUMBER = 9;
      public static final int STRING_ST_FIELD_NUMBER = 4;
      public static final int STRING_SKEY_FIELD_NUMBER = 8;
      public static final int UINT32_APPID_FIELD_NUMBER = 3;
      /**
       * Members are declared in field-number order, matching the map below.
       */
      public final PBUInt32Field uint32_type = PBField.initUInt32(0);
      public final PBStringField string_id = PBField.initString("");
      public final PBUInt32Field uint32_appid = PBField.initUInt32(0);
      public final PBStringField string_st = PBField.initString("");
      public final PBStringField string_stkey = PBField.initString("");
      public final PBStringField string_a2 = PBField.initString("");
      public final PBStringField string_accesstoken = PBField.initString("");
      public final PBStringField string_skey = PBField.initString("");
      public final PBStringField string_stweb = PBField.initString("");
      
      /**
       * Varints use wire type 0 and strings wire type 2, so uint32_type (field 1) is tag 8,
       * string_id (field 2) is 2 << 3 | 2 = 18, and uint32_appid (field 3) is 24.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34, 42, 50, 58, 66, 74 }, new String[] { "uint32_type", "string_id", "uint32_appid", "string_st", "string_stkey", "string_a2", "string_accesstoken", "string_skey", "string_stweb" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0), "", "", "", "", "", "" }, NewUidInfoReq.class);
    }
	/**
	 * Fields 4 to 9 repeat the request's string fields with the same numbers, at tags 34 to 74.
	 */
	public static final class NewUidInfoRsp extends MessageMicro<NewUidInfoRsp>
    {
      public static final int STRING_A2_FIELD_NUMBER = 6;
      public static final int STRING_STKEY_FIELD_NUMBER = 5;
      public static final int STRING_ACCESSTOKEN_FIELD_NUMBER = 7;
      public static final int UINT32_LOGINTYPE_FIELD_NUMBER = 1;
      public static final int UINT64_TINYID_FIELD_NUMBER = 2;
      public static final int UINT64_UID_FIELD_NUMBER = 3;
      public static final int STRING_STWEB_FIELD_NUMBER = 9;
      public static final int STRING_ST_FIELD_NUMBER = 4;
      public static final int STRING_SKEY_FIELD_NUMBER = 8;
      public final PBUInt32Field uint32_logintype = PBField.initUInt32(0);
      public final PBUInt64Field uint64_tinyid = PBField.initUInt64(0L);
      public final PBUInt64Field uint64_uid = PBField.initUInt64(0L);
      public final PBStringField string_st = PBField.initString("");
      public final PBStringField string_stkey = PBField.initString("");
      public final PBStringField string_a2 = PBField.initString("");
      public final PBStringField string_accesstoken = PBField.initString("");
      public final PBStringField string_skey = PBField.initString("");
      public final PBStringField string_stweb = PBField.initString("");
      /**
       * Fields 1 to 3 are all varints here, so their tags are 8, 16 and 24; the two 64-bit ids
       * default to 0L as Long values.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34, 42, 50, 58, 66, 74 }, new String[] { "uint32_logintype", "uint64_tinyid", "uint64_uid", "string_st", "string_stkey",  "string_a2", "string_accesstoken", "string_skey", "string_stweb"}, new Object[] { Integer.valueOf(0), Long.valueOf(0L), Long.valueOf(0L), "", "", "", "", "", "" }, NewUidInfoRsp.class);
    }
	
}
