/*
 * Defines the live-tips message that PushCenter fills from a decoded push packet and serializes
 * for push receivers; all four fields are strings that default to empty.
 */
package com.tencent.component.account.impl.protocol.shit;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;

public final class LiveTips {
 
  public static final class Rsp extends MessageMicro<Rsp> {
    public static final int CONTENT_FIELD_NUMBER = 1;
    public static final int ROOMID_FIELD_NUMBER = 2;
    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    public static final int UID_FIELD_NUMBER = 4;
    /**
     * Each tag is the field number shifted left by three, plus wire type 2: for example, 26 is
     * field 3 sent as a length-delimited string.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
        new int[] { 10, 18, 26, 34 }, 
        new java.lang.String[] { "content", "roomid", "timestamp", "uid" }, 
        new java.lang.Object[] 
        { "", "", "", "" }, 
        Rsp.class);
    public final PBStringField content = PBField.initString("");
    public final PBStringField roomid = PBField.initString("");
    public final PBStringField timestamp = PBField.initString("");
    public final PBStringField uid = PBField.initString("");
  }
}
