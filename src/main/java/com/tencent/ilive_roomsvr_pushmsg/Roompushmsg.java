/*
 * Protobuf message holders for a room push about users entering. PushUserEnterRoom carries the
 * room id, an op code, a single UserInfo and a UserList, and UserList wraps a count plus repeated
 * UserInfo entries. Each class pairs public field objects with a static field map whose tag, name
 * and default arrays run in parallel, index by index.
 */
package com.tencent.ilive_roomsvr_pushmsg;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class Roompushmsg
{
  public static final class PushUserEnterRoom
    extends MessageMicro<PushUserEnterRoom>
  {
    public static final int OP_FIELD_NUMBER = 2;
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int USER_INFO_FIELD_NUMBER = 3;
    public static final int USER_LIST_FIELD_NUMBER = 4;
    /**
     * Each tag is the field number times eight plus the wire type: 8 and 16 are fields 1 and 2 as
     * varints, and 26 and 34 are fields 3 and 4 as length-delimited messages. Message fields get a
     * null default here, although the Java fields below start as empty instances.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34 }, new String[] { "roomid", "op", "user_info", "user_list" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null, null }, PushUserEnterRoom.class);
    public final PBUInt32Field op = PBField.initUInt32(0);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
    public Roompushmsg.UserInfo user_info = new Roompushmsg.UserInfo();
    public Roompushmsg.UserList user_list = new Roompushmsg.UserList();
  }
  
  public static final class UserInfo
    extends MessageMicro<UserInfo>
  {
    public static final int CLIENT_TYPE_FIELD_NUMBER = 5;
    public static final int FACE_URL_FIELD_NUMBER = 3;
    public static final int LOGO_FULL_URL_FIELD_NUMBER = 4;
    public static final int NICK_NAME_FIELD_NUMBER = 2;
    public static final int UIN_FIELD_NUMBER = 1;
    /**
     * logo_full_url is declared as bytes (default ByteStringMicro.EMPTY) while face_url and
     * nick_name are strings, so it must be read as bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34, 40 }, new String[] { "uin", "nick_name", "face_url", "logo_full_url", "client_type" }, new Object[] { Long.valueOf(0L), "", "", ByteStringMicro.EMPTY, Integer.valueOf(0) }, UserInfo.class);
    public final PBUInt32Field client_type = PBField.initUInt32(0);
    public final PBStringField face_url = PBField.initString("");
    public final PBBytesField logo_full_url = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBStringField nick_name = PBField.initString("");
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  public static final class UserList
    extends MessageMicro<UserList>
  {
    public static final int USER_INFO_FIELD_NUMBER = 2;
    public static final int USER_NUM_FIELD_NUMBER = 1;
    /**
     * user_num is a separate varint, and nothing here ties it to the size of user_info.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "user_num", "user_info" }, new Object[] { Integer.valueOf(0), null }, UserList.class);
    public final PBRepeatMessageField<Roompushmsg.UserInfo> user_info = PBField.initRepeatMessage(Roompushmsg.UserInfo.class);
    public final PBUInt32Field user_num = PBField.initUInt32(0);
  }
}
