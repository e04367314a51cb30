/*
 * Protobuf message classes for a push payload: PushPkg pairs a numeric cmd with an opaque byte
 * payload, and PushPkgList holds a repeated list of PushPkg plus a subroom number. Each class
 * registers its field tags, names and defaults in a static FieldMap that MessageMicro uses to
 * encode and decode it.
 */
package com.tencent.old_pushhead;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class Oldpushhead
{
  public static final class PushPkg extends MessageMicro<PushPkg>
  {
    public static final int CMD_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBUInt32Field cmd = PBField.initUInt32(0);
    public final PBBytesField data = PBField.initBytes(ByteStringMicro.EMPTY);
    
    static
    {
      int[] fieldTags = new int[2];
      // Each tag is the field number shifted left three bits OR'd with the wire type: 8 = (1<<3)|0
      // is varint cmd and 18 = (2<<3)|2 is length-delimited data.
      fieldTags[0] = 8;
      fieldTags[1] = 18;
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, new String[] { "cmd", "data" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, PushPkg.class);
    }
  }
  
  public static final class PushPkgList
    extends MessageMicro<PushPkgList>
  {
    public static final int LIST_FIELD_NUMBER = 1;
    public static final int SUBROOM_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__;
    public final PBRepeatMessageField<Oldpushhead.PushPkg> list = PBField.initRepeatMessage(Oldpushhead.PushPkg.class);
    public final PBUInt32Field subroom = PBField.initUInt32(0);
    
    static
    {
      int[] fieldTags = new int[2];
      fieldTags[0] = 10;
      fieldTags[1] = 16;
      __fieldMap__ = MessageMicro.initFieldMap(fieldTags, new String[] { "list", "subroom" }, new Object[] { null, Integer.valueOf(0) }, PushPkgList.class);
    }
  }
}
