/*
 * Protobuf holders for chat moderation in a live room: muting, kicking users out and undoing it,
 * setting and listing room admins, and paging through banned or kicked-out users. ChatCheckReqBody
 * and ChatCheckRspBody wrap one sub-command number together with one slot per operation, and each
 * slot is pre-built so it is never null. Most replies share a retcode or result plus a msg held as
 * bytes, and user lists come back as repeated RoomUserInfo or AdminDetail entries. Ids are uint64,
 * while counts, codes and menu ids are uint32.
 */
package com.tencent.livechatcheck;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class LiveChatCheck
{
  /**
   * One admin's profile in a ListRoomAdminRsp: the uin, then nickname, face, face_url and sign as
   * raw bytes, and gender as a bool.
   */
  public static final class AdminDetail
    extends MessageMicro<AdminDetail>
  {
    public static final int ADMIN_UIN_FIELD_NUMBER = 1;
    public static final int FACE_FIELD_NUMBER = 4;
    public static final int FACE_URL_FIELD_NUMBER = 5;
    public static final int GENDER_FIELD_NUMBER = 3;
    public static final int NICKNAME_FIELD_NUMBER = 2;
    public static final int SIGN_FIELD_NUMBER = 6;
    /**
     * gender is a bool field (tag 24, varint, default false), so it can hold only two states. The
     * four text-like fields use tags 18, 34, 42 and 50 as length-delimited bytes.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34, 42, 50 }, new String[] { "admin_uin", "nickname", "gender", "face", "face_url", "sign" }, new Object[] { Long.valueOf(0L), ByteStringMicro.EMPTY, Boolean.valueOf(false), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY }, AdminDetail.class);
    public final PBUInt64Field admin_uin = PBField.initUInt64(0L);
    public final PBBytesField face = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField face_url = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBoolField gender = PBField.initBool(false);
    public final PBBytesField nickname = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField sign = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  /**
   * Page request for banned users; the kicked-out request below has exactly the same fields, tags
   * and defaults.
   */
  public static final class BatchGetBannedChatUserReq
    extends MessageMicro<BatchGetBannedChatUserReq>
  {
    public static final int MASTER_TINYID_FIELD_NUMBER = 2;
    public static final int PAGE_NUM_FIELD_NUMBER = 3;
    public static final int QUNATITY_FIELD_NUMBER = 4;
    public static final int ROOMID_FIELD_NUMBER = 1;
    /**
     * roomid and master_tinyid are uint64 (default 0L) and page_num and qunatity are uint32; all
     * four are varints, with tags 8 to 32 for fields 1 to 4.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "roomid", "master_tinyid", "page_num", "qunatity" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, BatchGetBannedChatUserReq.class);
    public final PBUInt64Field master_tinyid = PBField.initUInt64(0L);
    public final PBUInt32Field page_num = PBField.initUInt32(0);
    public final PBUInt32Field qunatity = PBField.initUInt32(0);
    public final PBUInt64Field roomid = PBField.initUInt64(0L);
  }
  
  /**
   * One page of banned users; is_end is a uint32 rather than a bool, so any check on it is a
   * numeric comparison.
   */
  public static final class BatchGetBannedChatUserRsp
    extends MessageMicro<BatchGetBannedChatUserRsp>
  {
    public static final int IS_END_FIELD_NUMBER = 3;
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RETCODE_FIELD_NUMBER = 1;
    public static final int USERLIST_FIELD_NUMBER = 4;
    /**
     * Tag 34 is field 4, the repeated userlist, length-delimited with a null default; msg at tag
     * 18 defaults to ByteStringMicro.EMPTY.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34 }, new String[] { "retcode", "msg", "is_end", "userlist" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), null }, BatchGetBannedChatUserRsp.class);
    public final PBUInt32Field is_end = PBField.initUInt32(0);
    public final PBBytesField msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field retcode = PBField.initUInt32(0);
    public final PBRepeatMessageField<LiveChatCheck.RoomUserInfo> userlist = PBField.initRepeatMessage(LiveChatCheck.RoomUserInfo.class);
  }
  
  /**
   * Same shape as BatchGetBannedChatUserReq: room id, master tiny id, page number and quantity,
   * all varints.
   */
  public static final class BatchGetKickOutUserReq
    extends MessageMicro<BatchGetKickOutUserReq>
  {
    public static final int MASTER_TINYID_FIELD_NUMBER = 2;
    public static final int PAGE_NUM_FIELD_NUMBER = 3;
    public static final int QUNATITY_FIELD_NUMBER = 4;
    public static final int ROOMID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "roomid", "master_tinyid", "page_num", "qunatity" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, BatchGetKickOutUserReq.class);
    public final PBUInt64Field master_tinyid = PBField.initUInt64(0L);
    public final PBUInt32Field page_num = PBField.initUInt32(0);
    public final PBUInt32Field qunatity = PBField.initUInt32(0);
    public final PBUInt64Field roomid = PBField.initUInt64(0L);
  }
  
  /**
   * Mirrors BatchGetBannedChatUserRsp field for field, listing RoomUserInfo entries for kicked-out
   * users.
   */
  public static final class BatchGetKickOutUserRsp
    extends MessageMicro<BatchGetKickOutUserRsp>
  {
    public static final int IS_END_FIELD_NUMBER = 3;
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RETCODE_FIELD_NUMBER = 1;
    public static final int USERLIST_FIELD_NUMBER = 4;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34 }, new String[] { "retcode", "msg", "is_end", "userlist" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), null }, BatchGetKickOutUserRsp.class);
    public final PBUInt32Field is_end = PBField.initUInt32(0);
    public final PBBytesField msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field retcode = PBField.initUInt32(0);
    public final PBRepeatMessageField<LiveChatCheck.RoomUserInfo> userlist = PBField.initRepeatMessage(LiveChatCheck.RoomUserInfo.class);
  }
  
  /**
   * Request that undoes a kick-out; its five fields match the first five of KickOutSomebodyReq,
   * but it has no menu_id.
   */
  public static final class CancleKickOutSomebodyReq
    extends MessageMicro<CancleKickOutSomebodyReq>
  {
    public static final int ADMIN_UIN_FIELD_NUMBER = 2;
    public static final int CLIENT_TYPE_FIELD_NUMBER = 5;
    public static final int MASTER_UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 4;
    public static final int TARGET_UIN_FIELD_NUMBER = 3;
    /**
     * Four uint64 ids at tags 8 to 32, followed by client_type, a uint32 at tag 40 (field 5).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40 }, new String[] { "master_uin", "admin_uin", "target_uin", "room_id", "client_type" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0) }, CancleKickOutSomebodyReq.class);
    public final PBUInt64Field admin_uin = PBField.initUInt64(0L);
    public final PBUInt32Field client_type = PBField.initUInt32(0);
    public final PBUInt64Field master_uin = PBField.initUInt64(0L);
    public final PBUInt64Field room_id = PBField.initUInt64(0L);
    public final PBUInt64Field target_uin = PBField.initUInt64(0L);
  }
  
  /**
   * Reply with only a retcode (tag 8) and a msg held as bytes (tag 18); KickOutSomebodyRsp has the
   * identical layout.
   */
  public static final class CancleKickOutSomebodyRsp
    extends MessageMicro<CancleKickOutSomebodyRsp>
  {
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RETCODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "retcode", "msg" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, CancleKickOutSomebodyRsp.class);
    public final PBBytesField msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field retcode = PBField.initUInt32(0);
  }
  
  /**
   * Envelope pairing a uint32 submcd with four nested request slots; nothing in this class ties a
   * submcd value to a particular slot.
   */
  public static final class ChatCheckReqBody
    extends MessageMicro<ChatCheckReqBody>
  {
    public static final int KICKOUT_REQ_FIELD_NUMBER = 5;
    public static final int LISTADMIN_REQ_FIELD_NUMBER = 4;
    public static final int ROOMADMIN_REQ_FIELD_NUMBER = 3;
    public static final int SET_REQ_FIELD_NUMBER = 2;
    public static final int SUBMCD_FIELD_NUMBER = 1;
    /**
     * submcd is field 1 (tag 8, varint). set_req, roomadmin_req, listadmin_req and kickout_req are
     * fields 2 to 5 at tags 18, 26, 34 and 42, each length-delimited with a null default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 34, 42 }, new String[] { "submcd", "set_req", "roomadmin_req", "listadmin_req", "kickout_req" }, new Object[] { Integer.valueOf(0), null, null, null, null }, ChatCheckReqBody.class);
    /**
     * Each slot starts as an empty message object, so code can set fields such as
     * kickout_req.target_uin without a null check; the slots are non-final and can be replaced.
     */
    public LiveChatCheck.KickOutSomebodyReq kickout_req = new LiveChatCheck.KickOutSomebodyReq();
    public LiveChatCheck.ListRoomAdminReq listadmin_req = new LiveChatCheck.ListRoomAdminReq();
    public LiveChatCheck.SetRoomAdminReq roomadmin_req = new LiveChatCheck.SetRoomAdminReq();
    public LiveChatCheck.SetChatStatusReq set_req = new LiveChatCheck.SetChatStatusReq();
    public final PBUInt32Field submcd = PBField.initUInt32(0);
  }
  
  /**
   * Reply envelope: a result code and a submcd, then one nested reply slot per operation.
   */
  public static final class ChatCheckRspBody
    extends MessageMicro<ChatCheckRspBody>
  {
    public static final int KICKOUT_RSP_FIELD_NUMBER = 6;
    public static final int LISTADMIN_RSP_FIELD_NUMBER = 5;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOMADMIN_RSP_FIELD_NUMBER = 4;
    public static final int SET_RSP_FIELD_NUMBER = 3;
    public static final int SUBMCD_FIELD_NUMBER = 2;
    /**
     * result and submcd take tags 8 and 16 (fields 1 and 2, varints), and the four reply slots
     * follow at tags 26 to 50 as fields 3 to 6. Every field number here is therefore one higher
     * than its counterpart in the request body.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34, 42, 50 }, new String[] { "result", "submcd", "set_rsp", "roomadmin_rsp", "listadmin_rsp", "kickout_rsp" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null, null, null, null }, ChatCheckRspBody.class);
    public LiveChatCheck.KickOutSomebodyRsp kickout_rsp = new LiveChatCheck.KickOutSomebodyRsp();
    public LiveChatCheck.ListRoomAdminRsp listadmin_rsp = new LiveChatCheck.ListRoomAdminRsp();
    /**
     * result sits among the slot declarations in alphabetical order, but on the wire it is field
     * 1.
     */
    public final PBUInt32Field result = PBField.initUInt32(0);
    public LiveChatCheck.SetRoomAdminRsp roomadmin_rsp = new LiveChatCheck.SetRoomAdminRsp();
    public LiveChatCheck.SetChatStatusRsp set_rsp = new LiveChatCheck.SetChatStatusRsp();
    public final PBUInt32Field submcd = PBField.initUInt32(0);
  }
  
  /**
   * Request to kick a user out: the master, admin and target uins plus the room id as uint64, and
   * client_type and menu_id as uint32.
   */
  public static final class KickOutSomebodyReq
    extends MessageMicro<KickOutSomebodyReq>
  {
    public static final int ADMIN_UIN_FIELD_NUMBER = 2;
    public static final int CLIENT_TYPE_FIELD_NUMBER = 5;
    public static final int MASTER_UIN_FIELD_NUMBER = 1;
    public static final int MENU_ID_FIELD_NUMBER = 6;
    public static final int ROOM_ID_FIELD_NUMBER = 4;
    public static final int TARGET_UIN_FIELD_NUMBER = 3;
    /**
     * Fields 1 to 6 are all varints, so the tags step by eight from 8 to 48; menu_id (tag 48) is
     * the one field that CancleKickOutSomebodyReq lacks.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 48 }, new String[] { "master_uin", "admin_uin", "target_uin", "room_id", "client_type", "menu_id" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, KickOutSomebodyReq.class);
    public final PBUInt64Field admin_uin = PBField.initUInt64(0L);
    public final PBUInt32Field client_type = PBField.initUInt32(0);
    public final PBUInt64Field master_uin = PBField.initUInt64(0L);
    public final PBUInt32Field menu_id = PBField.initUInt32(0);
    public final PBUInt64Field room_id = PBField.initUInt64(0L);
    public final PBUInt64Field target_uin = PBField.initUInt64(0L);
  }
  
  /**
   * Reply to a kick-out, carried in ChatCheckRspBody.kickout_rsp.
   */
  public static final class KickOutSomebodyRsp
    extends MessageMicro<KickOutSomebodyRsp>
  {
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RETCODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "retcode", "msg" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, KickOutSomebodyRsp.class);
    public final PBBytesField msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field retcode = PBField.initUInt32(0);
  }
  
  /**
   * Lists the admins of a room identified by master_uin, master_tinyid and room_id, all uint64
   * with default 0L.
   */
  public static final class ListRoomAdminReq
    extends MessageMicro<ListRoomAdminReq>
  {
    public static final int MASTER_TINYID_FIELD_NUMBER = 2;
    public static final int MASTER_UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "master_uin", "master_tinyid", "room_id" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L) }, ListRoomAdminReq.class);
    public final PBUInt64Field master_tinyid = PBField.initUInt64(0L);
    public final PBUInt64Field master_uin = PBField.initUInt64(0L);
    public final PBUInt64Field room_id = PBField.initUInt64(0L);
  }
  
  /**
   * Admin list reply: a retcode and a msg held as bytes, then admin_limit (uint32, tag 24) and
   * admins, a repeated AdminDetail at tag 34.
   */
  public static final class ListRoomAdminRsp
    extends MessageMicro<ListRoomAdminRsp>
  {
    public static final int ADMINS_FIELD_NUMBER = 4;
    public static final int ADMIN_LIMIT_FIELD_NUMBER = 3;
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RETCODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34 }, new String[] { "retcode", "msg", "admin_limit", "admins" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), null }, ListRoomAdminRsp.class);
    public final PBUInt32Field admin_limit = PBField.initUInt32(0);
    /**
     * The repeated field object is created here, so it is never null even when the reply lists no
     * admins.
     */
    public final PBRepeatMessageField<LiveChatCheck.AdminDetail> admins = PBField.initRepeatMessage(LiveChatCheck.AdminDetail.class);
    public final PBBytesField msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field retcode = PBField.initUInt32(0);
  }
  
  /**
   * One user in a banned or kicked-out page: a uint64 uid, nick_name and face_url held as bytes,
   * and op_time as a uint32.
   */
  public static final class RoomUserInfo
    extends MessageMicro<RoomUserInfo>
  {
    public static final int FACE_URL_FIELD_NUMBER = 3;
    public static final int NICK_NAME_FIELD_NUMBER = 2;
    public static final int OP_TIME_FIELD_NUMBER = 4;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * uid and op_time are varints (tags 8 and 32); nick_name and face_url are length-delimited
     * (tags 18 and 26) with ByteStringMicro.EMPTY defaults.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26, 32 }, new String[] { "uid", "nick_name", "face_url", "op_time" }, new Object[] { Long.valueOf(0L), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0) }, RoomUserInfo.class);
    public final PBBytesField face_url = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField nick_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field op_time = PBField.initUInt32(0);
    public final PBUInt64Field uid = PBField.initUInt64(0L);
  }
  
  /**
   * Chat-permission request: room and uin are uint64, allow_chat is a bool defaulting to false,
   * and menu_id is a uint32.
   */
  public static final class SetChatStatusReq
    extends MessageMicro<SetChatStatusReq>
  {
    public static final int ALLOW_CHAT_FIELD_NUMBER = 3;
    public static final int MENU_ID_FIELD_NUMBER = 4;
    public static final int ROOM_FIELD_NUMBER = 1;
    public static final int UIN_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "room", "uin", "allow_chat", "menu_id" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Boolean.valueOf(false), Integer.valueOf(0) }, SetChatStatusReq.class);
    public final PBBoolField allow_chat = PBField.initBool(false);
    public final PBUInt32Field menu_id = PBField.initUInt32(0);
    public final PBUInt64Field room = PBField.initUInt64(0L);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Reply carrying a result, a msg held as bytes, and the uin and allow_chat values as fields 3
   * and 4 (tags 24 and 32).
   */
  public static final class SetChatStatusRsp
    extends MessageMicro<SetChatStatusRsp>
  {
    public static final int ALLOW_CHAT_FIELD_NUMBER = 4;
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int UIN_FIELD_NUMBER = 3;
    /**
     * Unlike most replies in this file, the code field is named result, not retcode; the tags are
     * 8, 18, 24 and 32.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32 }, new String[] { "result", "msg", "uin", "allow_chat" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Long.valueOf(0L), Boolean.valueOf(false) }, SetChatStatusRsp.class);
    public final PBBoolField allow_chat = PBField.initBool(false);
    public final PBBytesField msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Admin-setting request: three uint64 ids at tags 8, 16 and 24, and set_admin, a bool at tag 32
   * defaulting to false.
   */
  public static final class SetRoomAdminReq
    extends MessageMicro<SetRoomAdminReq>
  {
    public static final int ADMIN_UIN_FIELD_NUMBER = 2;
    public static final int MASTER_UIN_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int SET_ADMIN_FIELD_NUMBER = 4;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "master_uin", "admin_uin", "room_id", "set_admin" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), Long.valueOf(0L), Boolean.valueOf(false) }, SetRoomAdminReq.class);
    public final PBUInt64Field admin_uin = PBField.initUInt64(0L);
    public final PBUInt64Field master_uin = PBField.initUInt64(0L);
    public final PBUInt64Field room_id = PBField.initUInt64(0L);
    public final PBBoolField set_admin = PBField.initBool(false);
  }
  
  /**
   * Admin-setting reply: a retcode, a msg held as bytes, and max_allow_admin, a uint32 at tag 24
   * (field 3).
   */
  public static final class SetRoomAdminRsp
    extends MessageMicro<SetRoomAdminRsp>
  {
    public static final int MAX_ALLOW_ADMIN_FIELD_NUMBER = 3;
    public static final int MSG_FIELD_NUMBER = 2;
    public static final int RETCODE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "retcode", "msg", "max_allow_admin" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0) }, SetRoomAdminRsp.class);
    public final PBUInt32Field max_allow_admin = PBField.initUInt32(0);
    public final PBBytesField msg = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field retcode = PBField.initUInt32(0);
  }
}
