/*
 * A single MessageMicro message class holding a service type number and a user name string.
 */
package com.tencent.platform_msg_push;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class NobilityPushMsg
{
  public static final class MsgConcreteContent
    extends MessageMicro<MsgConcreteContent>
  {
    public static final int SRV_TYPE_FIELD_NUMBER = 1;
    public static final int USER_NAME_FIELD_NUMBER = 2;
    /**
     * Tag 8 is field 1 as a varint; tag 18 is field 2, user_name, length-delimited.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "srv_type", "user_name" }, new Object[] { Integer.valueOf(0), "" }, MsgConcreteContent.class);
    public final PBUInt32Field srv_type = PBField.initUInt32(0);
    public final PBStringField user_name = PBField.initString("");
  }
}
