/*
 * Defines protobuf-micro message classes for an enter-room effect payload. DataToClient holds a
 * repeated list of ClientEffect, and each ClientEffect pairs a client_type with one Effect. An
 * Effect carries repeated EffectElement and CarElement entries plus numeric settings such as id,
 * type, priority, affect_area and a min/max level pair. EffectElement holds a type alongside one
 * head picture, one medal picture and one text sub-message. Each nested class declares
 * field-number constants and a static field map of wire tags, names and defaults.
 */
package com.tencent.pbenterroom;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class EnterRoomEffect
{
  public static final class ClientEffect
    extends MessageMicro<ClientEffect>
  {
    public static final int CLIENT_TYPE_FIELD_NUMBER = 1;
    public static final int EFFECT_FIELD_NUMBER = 2;
    /**
     * Each tag is (field number << 3) | wire type, so 8 is field 1 as a varint and 18 is field 2
     * length-delimited. The three arrays are parallel, so the null default belongs to the nested
     * effect message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "client_type", "effect" }, new Object[] { Integer.valueOf(0), null }, ClientEffect.class);
    public final PBUInt32Field client_type = PBField.initUInt32(0);
    /**
     * This field is not final, unlike the scalar fields, so the nested message object can be
     * replaced by assignment. It starts as an empty Effect.
     */
    public EnterRoomEffect.Effect effect = new EnterRoomEffect.Effect();
  }
  
  public static final class CarElement
    extends MessageMicro<CarElement>
  {
    public static final int CAR_ID_FIELD_NUMBER = 1;
    public static final int PRIRIOTY_FIELD_NUMBER = 2;
    /**
     * Tag 10 is field 1, length-delimited, carrying the string, and 16 is field 2 as a varint. The
     * defaults are the empty string and 0, matching the initializers below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "car_id", "pririoty" }, new Object[] { "", Integer.valueOf(0) }, CarElement.class);
    public final PBStringField car_id = PBField.initString("");
    public final PBUInt32Field pririoty = PBField.initUInt32(0);
  }
  
  public static final class DataToClient
    extends MessageMicro<DataToClient>
  {
    public static final int CLIENT_EFFECTS_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "client_effects" }, new Object[] { null }, DataToClient.class);
    /**
     * Tag 10 is field 1, length-delimited; each ClientEffect in the list is written as its own
     * entry under that same tag.
     */
    public final PBRepeatMessageField<EnterRoomEffect.ClientEffect> client_effects = PBField.initRepeatMessage(EnterRoomEffect.ClientEffect.class);
  }
  
  public static final class Effect
    extends MessageMicro<Effect>
  {
    /**
     * The constants are listed alphabetically, not by number: ELEMENTS is field 1 and CARS is
     * field 8.
     */
    public static final int AFFECT_AREA_FIELD_NUMBER = 5;
    public static final int CARS_FIELD_NUMBER = 8;
    public static final int ELEMENTS_FIELD_NUMBER = 1;
    public static final int ID_FIELD_NUMBER = 2;
    public static final int MAX_LEVEL_FIELD_NUMBER = 7;
    public static final int MIN_LEVEL_FIELD_NUMBER = 6;
    public static final int PRIORITY_FIELD_NUMBER = 4;
    public static final int TYPE_FIELD_NUMBER = 3;
    /**
     * The tags run in field-number order 1 to 8. The repeated elements (10 = 1<<3|2) and cars (66
     * = 8<<3|2) are length-delimited with null defaults, and the six integer fields in between are
     * varints defaulting to 0. The declarations below are alphabetical, so read field numbers from
     * the constants, not from declaration order.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 32, 40, 48, 56, 66 }, new String[] { "elements", "id", "type", "priority", "affect_area", "min_level", "max_level", "cars" }, new Object[] { null, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null }, Effect.class);
    public final PBUInt32Field affect_area = PBField.initUInt32(0);
    public final PBRepeatMessageField<EnterRoomEffect.CarElement> cars = PBField.initRepeatMessage(EnterRoomEffect.CarElement.class);
    public final PBRepeatMessageField<EnterRoomEffect.EffectElement> elements = PBField.initRepeatMessage(EnterRoomEffect.EffectElement.class);
    public final PBUInt32Field id = PBField.initUInt32(0);
    public final PBUInt32Field max_level = PBField.initUInt32(0);
    public final PBUInt32Field min_level = PBField.initUInt32(0);
    public final PBUInt32Field priority = PBField.initUInt32(0);
    public final PBUInt32Field type = PBField.initUInt32(0);
  }
  
  public static final class EffectElement
    extends MessageMicro<EffectElement>
  {
    public static final int HEAD_PIC_ELEMENT_FIELD_NUMBER = 2;
    public static final int MEDAL_PIC_ELEMENT_FIELD_NUMBER = 3;
    public static final int TEXT_ELEMENT_FIELD_NUMBER = 4;
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Tag 8 is the type varint, and 18, 26 and 34 are the three nested element messages, fields 2
     * to 4, all with null defaults.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34 }, new String[] { "type", "head_pic_element", "medal_pic_element", "text_element" }, new Object[] { Integer.valueOf(0), null, null, null }, EffectElement.class);
    /**
     * All three sub-messages are created empty on every instance, whatever the type value.
     */
    public EnterRoomEffect.HeadPicElement head_pic_element = new EnterRoomEffect.HeadPicElement();
    public EnterRoomEffect.MedalPicElement medal_pic_element = new EnterRoomEffect.MedalPicElement();
    public EnterRoomEffect.TextElement text_element = new EnterRoomEffect.TextElement();
    public final PBUInt32Field type = PBField.initUInt32(0);
  }
  
  public static final class HeadPicElement
    extends MessageMicro<HeadPicElement>
  {
    public static final int ID_FIELD_NUMBER = 1;
    public static final int VERSION_FIELD_NUMBER = 2;
    /**
     * This class has the same shape as MedalPicElement: a string id under tag 10 and a version
     * varint under tag 16.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "id", "version" }, new Object[] { "", Integer.valueOf(0) }, HeadPicElement.class);
    public final PBStringField id = PBField.initString("");
    public final PBUInt32Field version = PBField.initUInt32(0);
  }
  
  public static final class MedalPicElement
    extends MessageMicro<MedalPicElement>
  {
    public static final int ID_FIELD_NUMBER = 1;
    public static final int VERSION_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "id", "version" }, new Object[] { "", Integer.valueOf(0) }, MedalPicElement.class);
    public final PBStringField id = PBField.initString("");
    public final PBUInt32Field version = PBField.initUInt32(0);
  }
  
  public static final class TextElement
    extends MessageMicro<TextElement>
  {
    public static final int COLOR_FIELD_NUMBER = 2;
    public static final int TEXT_FIELD_NUMBER = 1;
    public static final int TRUNC_FIELD_NUMBER = 3;
    /**
     * The text string is under tag 10, length-delimited; color and trunc are varints under tags 16
     * and 24, both defaulting to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24 }, new String[] { "text", "color", "trunc" }, new Object[] { "", Integer.valueOf(0), Integer.valueOf(0) }, TextElement.class);
    public final PBUInt32Field color = PBField.initUInt32(0);
    public final PBStringField text = PBField.initString("");
    public final PBUInt32Field trunc = PBField.initUInt32(0);
  }
}
