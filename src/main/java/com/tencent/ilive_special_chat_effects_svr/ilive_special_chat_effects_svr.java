/*
 * Protobuf holders that describe a chat special effect as a repeated list of elements. Each
 * element is three uint32 values: a type and two colour values.
 */
package com.tencent.ilive_special_chat_effects_svr;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ilive_special_chat_effects_svr
{
  public static final class Effect
    extends MessageMicro<Effect>
  {
    public static final int ELEMENTS_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1, length-delimited, which matches ELEMENTS_FIELD_NUMBER; the repeated field
     * has no default, hence null.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "elements" }, new Object[] { null }, Effect.class);
    public final PBRepeatMessageField<ilive_special_chat_effects_svr.EffectElement> elements = PBField.initRepeatMessage(ilive_special_chat_effects_svr.EffectElement.class);
  }
  
  public static final class EffectElement
    extends MessageMicro<EffectElement>
  {
    public static final int EL_BG_COLOR_FIELD_NUMBER = 3;
    public static final int EL_FG_COLOR_FIELD_NUMBER = 2;
    public static final int EL_TYPE_FIELD_NUMBER = 1;
    /**
     * All three fields are varints (tags 8, 16 and 24 for fields 1 to 3) and default to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "el_type", "el_fg_color", "el_bg_color" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, EffectElement.class);
    public final PBUInt32Field el_bg_color = PBField.initUInt32(0);
    public final PBUInt32Field el_fg_color = PBField.initUInt32(0);
    public final PBUInt32Field el_type = PBField.initUInt32(0);
  }
}
