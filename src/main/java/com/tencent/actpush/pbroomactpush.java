/*
 * Declares PushRoomActData, a pushed room-activity notice of two unsigned 32-bit varints: a match
 * version at field 1 and an operation type at field 2, both defaulting to 0.
 */
package com.tencent.actpush;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pbroomactpush
{
  public static final class PushRoomActData
    extends MessageMicro<PushRoomActData>
  {
    public static final int MATCH_VER_FIELD_NUMBER = 1;
    public static final int OP_TYPE_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "match_ver", "op_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, PushRoomActData.class);
    public final PBUInt32Field match_ver = PBField.initUInt32(0);
    public final PBUInt32Field op_type = PBField.initUInt32(0);
  }
}
