/*
 * Nested protobuf message classes on the MessageMicro runtime: MsgInfo holds a MsgHead and a
 * MsgBody, MsgBody holds a MsgText, and MsgText holds a TextHead plus flags and the text bytes.
 * PublicChatMsgBroadcast carries a uin, nickname, user type and message as flat fields. Each class
 * keeps its typed members beside a static field map of parallel arrays giving wire tag, name and
 * default by position.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocalChatMsg
{
  public static final class MsgBody
    extends MessageMicro<MsgBody>
  {
    public static final int TEXT_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2, the length-delimited encoding protobuf uses for nested
     * messages; message defaults are null in the map.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "Text" }, new Object[] { null }, MsgBody.class);
    public ProtocalChatMsg.MsgText Text = new ProtocalChatMsg.MsgText();
  }
  
  public static final class MsgHead
    extends MessageMicro<MsgHead>
  {
    /**
     * The tag, name and default arrays are empty: this message declares no fields, as do
     * PublicChatMsgReq and PublicChatMsgRsp below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {}, new String[] {}, new Object[] {}, MsgHead.class);
  }
  
  public static final class MsgInfo
    extends MessageMicro<MsgInfo>
  {
    public static final int HEAD_FIELD_NUMBER = 1;
    public static final int NEWMSGBODY_FIELD_NUMBER = 2;
    /**
     * Both members are nested messages, hence tags 10 and 18 (fields 1 and 2, wire type 2) and
     * null defaults.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "Head", "NewMsgBody" }, new Object[] { null, null }, MsgInfo.class);
    public ProtocalChatMsg.MsgHead Head = new ProtocalChatMsg.MsgHead();
    public ProtocalChatMsg.MsgBody NewMsgBody = new ProtocalChatMsg.MsgBody();
  }
  
  public static final class MsgText
    extends MessageMicro<MsgText>
  {
    public static final int HEAD_FIELD_NUMBER = 1;
    public static final int STR_FIELD_NUMBER = 3;
    public static final int UFLAGS_FIELD_NUMBER = 2;
    /**
     * The map lists fields by field number (Head 1, uFlags 2, str 3), while the members below are
     * declared alphabetically; tag 16 marks uFlags as a varint.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26 }, new String[] { "Head", "uFlags", "str" }, new Object[] { null, Integer.valueOf(0), ByteStringMicro.EMPTY }, MsgText.class);
    public ProtocalChatMsg.TextHead Head = new ProtocalChatMsg.TextHead();
    public final PBBytesField str = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field uFlags = PBField.initUInt32(0);
  }
  
  public static final class PublicChatMsgBroadcast
    extends MessageMicro<PublicChatMsgBroadcast>
  {
    public static final int MSG_FIELD_NUMBER = 4;
    public static final int NICK_NAME_FIELD_NUMBER = 2;
    public static final int UIN_FIELD_NUMBER = 1;
    public static final int USERTYPE_FIELD_NUMBER = 3;
    /**
     * Uin defaults to a Long because it is a uint64 field, and UserType to an Integer as a uint32.
     * Nick_Name and Msg are bytes rather than strings, both length-delimited.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34 }, new String[] { "Uin", "Nick_Name", "UserType", "Msg" }, new Object[] { Long.valueOf(0L), ByteStringMicro.EMPTY, Integer.valueOf(0), ByteStringMicro.EMPTY }, PublicChatMsgBroadcast.class);
    public final PBBytesField Msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField Nick_Name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt64Field Uin = PBField.initUInt64(0L);
    public final PBUInt32Field UserType = PBField.initUInt32(0);
  }
  
  public static final class PublicChatMsgReq
    extends MessageMicro<PublicChatMsgReq>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {}, new String[] {}, new Object[] {}, PublicChatMsgReq.class);
  }
  
  public static final class PublicChatMsgRsp
    extends MessageMicro<PublicChatMsgRsp>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {}, new String[] {}, new Object[] {}, PublicChatMsgRsp.class);
  }
  
  public static final class TextHead
    extends MessageMicro<TextHead>
  {
    public static final int CHAR_SET_FIELD_NUMBER = 4;
    public static final int COLOR_FIELD_NUMBER = 1;
    public static final int EFFECT_FIELD_NUMBER = 5;
    public static final int FONT_NAME_FIELD_NUMBER = 3;
    public static final int SIZE_FIELD_NUMBER = 2;
    /**
     * font_name is the only string here (tag 26, field 3); the other four fields are uint32
     * varints, e.g. effect is field 5, and 5 times 8 gives tag 40.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 32, 40 }, new String[] { "color", "size", "font_name", "char_set", "effect" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0) }, TextHead.class);
    public final PBUInt32Field char_set = PBField.initUInt32(0);
    public final PBUInt32Field color = PBField.initUInt32(0);
    public final PBUInt32Field effect = PBField.initUInt32(0);
    public final PBStringField font_name = PBField.initString("");
    public final PBUInt32Field size = PBField.initUInt32(0);
  }
}
