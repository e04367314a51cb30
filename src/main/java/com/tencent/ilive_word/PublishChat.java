/*
 * Defines protobuf-micro messages for sending and relaying chat in a live room. A message body is
 * a MsgContent: a list of MsgElement entries, each with an elem_type and slots for a TextElement
 * holding raw bytes and an ImageElement holding a URL string, plus ExtData pairs of numeric id and
 * bytes. NewPublicChatReq sends such content with rootid and roomid, BroadCastMsg pairs it with
 * the sender's UserInfo, and the response types report a code, an error message and a bytes
 * payload. PublicChatReq and PublicChatRsp instead wrap request and response types from
 * ProtocalChatMsg.
 */
package com.tencent.ilive_word;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;
import com.tencent.pb.ProtocalChatMsg;

public final class PublishChat
{
  public static final class BroadCastMsg
    extends MessageMicro<BroadCastMsg>
  {
    public static final int FROM_USER_FIELD_NUMBER = 1;
    public static final int MSG_CONTENT_FIELD_NUMBER = 2;
    /**
     * Both fields are embedded messages with wire type 2: from_user gets 1 << 3 | 2 = 10 and
     * msg_content 2 << 3 | 2 = 18; their null defaults mark a message rather than a scalar.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "from_user", "msg_content" }, new Object[] { null, null }, BroadCastMsg.class);
    /**
     * Nested message fields are not final and start as empty instances rather than null.
     */
    public PublishChat.UserInfo from_user = new PublishChat.UserInfo();
    public PublishChat.MsgContent msg_content = new PublishChat.MsgContent();
  }
  
  public static final class ChatData
    extends MessageMicro<ChatData>
  {
    public static final int ANCHOR_UID_FIELD_NUMBER = 2;
    public static final int CONTENT_FIELD_NUMBER = 5;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int SUBROOM_ID_FIELD_NUMBER = 4;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * Tags follow field numbers: four uint64 varints at 8, 16, 24 and 32 (field number times
     * eight), and the string content at 42 = 5 << 3 | 2.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 42 }, new String[] { "uid", "anchor_uid", "room_id", "subroom_id", "content" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), "" }, ChatData.class);
    public final PBUInt64Field anchor_uid = PBField.initUInt64(0L);
    public final PBStringField content = PBField.initString("");
    public final PBUInt64Field room_id = PBField.initUInt64(0L);
    public final PBUInt64Field subroom_id = PBField.initUInt64(0L);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
  
  public static final class ExtData
    extends MessageMicro<ExtData>
  {
    public static final int ID_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 2;
    /**
     * ExtData is an id/value pair, with id a uint32 varint under tag 8 and value raw bytes under
     * tag 18 that default to ByteStringMicro.EMPTY.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "id", "value" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, ExtData.class);
    public final PBUInt32Field id = PBField.initUInt32(0);
    public final PBBytesField value = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class ImageElement
    extends MessageMicro<ImageElement>
  {
    public static final int IMAGE_URL_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "image_url" }, new Object[] { "" }, ImageElement.class);
    public final PBStringField image_url = PBField.initString("");
  }
  
  public static final class MsgContent
    extends MessageMicro<MsgContent>
  {
    public static final int EXT_DATA_FIELD_NUMBER = 2;
    public static final int MSG_ELEMENTS_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "msg_elements", "ext_data" }, new Object[] { null, null }, MsgContent.class);
    /**
     * Both lists hold embedded messages, msg_elements as field 1 (tag 10) and ext_data as field 2
     * (tag 18), and either may be empty.
     */
    public final PBRepeatMessageField<PublishChat.ExtData> ext_data = PBField.initRepeatMessage(PublishChat.ExtData.class);
    public final PBRepeatMessageField<PublishChat.MsgElement> msg_elements = PBField.initRepeatMessage(PublishChat.MsgElement.class);
  }
  
  public static final class MsgElement
    extends MessageMicro<MsgElement>
  {
    public static final int ELEM_TYPE_FIELD_NUMBER = 1;
    public static final int IMAGE_ELEM_FIELD_NUMBER = 3;
    public static final int TEXT_ELEM_FIELD_NUMBER = 2;
    /**
     * elem_type defaults to 1 both here and in initEnum below, so an element that omits the type
     * reads as 1 rather than 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "elem_type", "text_elem", "image_elem" }, new Object[] { Integer.valueOf(1), null, null }, MsgElement.class);
    public final PBEnumField elem_type = PBField.initEnum(1);
    /**
     * Every MsgElement has both element slots, and nothing in this class ties which one is filled
     * to elem_type.
     */
    public PublishChat.ImageElement image_elem = new PublishChat.ImageElement();
    public PublishChat.TextElement text_elem = new PublishChat.TextElement();
  }
  
  public static final class NewPublicChatReq
    extends MessageMicro<NewPublicChatReq>
  {
    public static final int MSG_CONTENT_FIELD_NUMBER = 3;
    public static final int ROOMID_FIELD_NUMBER = 2;
    public static final int ROOTID_FIELD_NUMBER = 1;
    /**
     * rootid and roomid are uint32 varints at tags 8 and 16, while msg_content is an embedded
     * message at 26 = 3 << 3 | 2.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "rootid", "roomid", "msg_content" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null }, NewPublicChatReq.class);
    public PublishChat.MsgContent msg_content = new PublishChat.MsgContent();
    public final PBUInt32Field roomid = PBField.initUInt32(0);
    public final PBUInt32Field rootid = PBField.initUInt32(0);
  }
  
  public static final class NewPublicChatRsp
    extends MessageMicro<NewPublicChatRsp>
  {
    public static final int ERR_MSG_FIELD_NUMBER = 2;
    public static final int RESP_CODE_FIELD_NUMBER = 1;
    public static final int SPECIAL_EFFECTS_FIELD_NUMBER = 3;
    /**
     * resp_code is an enum varint at tag 8 defaulting to 0, err_msg a string at 18 and
     * special_effects raw bytes at 26.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "resp_code", "err_msg", "special_effects" }, new Object[] { Integer.valueOf(0), "", ByteStringMicro.EMPTY }, NewPublicChatRsp.class);
    public final PBStringField err_msg = PBField.initString("");
    public final PBEnumField resp_code = PBField.initEnum(0);
    public final PBBytesField special_effects = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class PublicChatReq
    extends MessageMicro<PublicChatReq>
  {
    public static final int CHAT_REQ_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "chat_req" }, new Object[] { null }, PublicChatReq.class);
    /**
     * chat_req embeds the ProtocalChatMsg request type directly, so its layout is defined there.
     */
    public ProtocalChatMsg.PublicChatMsgReq chat_req = new ProtocalChatMsg.PublicChatMsgReq();
  }
  
  public static final class PublicChatRsp
    extends MessageMicro<PublicChatRsp>
  {
    public static final int CHAT_RSP_FIELD_NUMBER = 1;
    public static final int ERROR_MSG_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 2;
    public static final int SPECIAL_EFFECTS_FIELD_NUMBER = 4;
    /**
     * chat_rsp is an embedded message at tag 10 and result a varint at 16, while error_msg and
     * special_effects are both bytes at 26 and 34, so error_msg reads as bytes, unlike the string
     * err_msg in NewPublicChatRsp.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26, 34 }, new String[] { "chat_rsp", "result", "error_msg", "special_effects" }, new Object[] { null, Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY }, PublicChatRsp.class);
    public ProtocalChatMsg.PublicChatMsgRsp chat_rsp = new ProtocalChatMsg.PublicChatMsgRsp();
    public final PBBytesField error_msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBBytesField special_effects = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class TextElement
    extends MessageMicro<TextElement>
  {
    public static final int TEXT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "text" }, new Object[] { ByteStringMicro.EMPTY }, TextElement.class);
    /**
     * text is a bytes field, not a string field, so reading it yields a ByteStringMicro rather
     * than a String.
     */
    public final PBBytesField text = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class UserInfo
    extends MessageMicro<UserInfo>
  {
    public static final int NICK_NAME_FIELD_NUMBER = 2;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * uid is a uint64 varint at tag 8 and nick_name a string at 18, defaulting to 0 and an empty
     * string.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "uid", "nick_name" }, new Object[] { Long.valueOf(0L), "" }, UserInfo.class);
    public final PBStringField nick_name = PBField.initString("");
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
}
