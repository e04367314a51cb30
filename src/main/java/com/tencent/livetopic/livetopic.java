/*
 * Declares two protobuf messages for a room's rich title, read and written through the
 * MessageMicro field map. A RoomRichTitle holds a repeated list of RichTitleElement entries, and
 * each entry pairs a numeric type with a text string.
 */
package com.tencent.livetopic;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class livetopic
{
  public static final class RichTitleElement
    extends MessageMicro<RichTitleElement>
  {
    public static final int STRING_TEXT_FIELD_NUMBER = 2;
    public static final int UINT32_TYPE_FIELD_NUMBER = 1;
    /**
     * Each tag is the field number shifted left by three, plus the wire type. So 8 is field 1 as a
     * varint, and 18 is field 2 as a length-delimited string. The defaults follow the same order
     * as the tags and names.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uint32_type", "string_text" }, new Object[] { Integer.valueOf(0), "" }, RichTitleElement.class);
    public final PBStringField string_text = PBField.initString("");
    public final PBUInt32Field uint32_type = PBField.initUInt32(0);
  }
  
  public static final class RoomRichTitle
    extends MessageMicro<RoomRichTitle>
  {
    public static final int ELEMENTS_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 as length-delimited, which is one embedded message per repeated element.
     * Its default is null because repeated fields have no scalar default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "elements" }, new Object[] { null }, RoomRichTitle.class);
    public final PBRepeatMessageField<livetopic.RichTitleElement> elements = PBField.initRepeatMessage(livetopic.RichTitleElement.class);
  }
}
