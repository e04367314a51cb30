/*
 * Defines protobuf message classes, mostly in request/response pairs, for balance, pay, save and
 * refund exchanges, plus BroadPayCashAwoke and ConsumePercent, which PayReq embeds as a repeated
 * list. User ids, bill numbers, session keys and free text are raw bytes, while amounts, ids and
 * results are uint32 varints. Responses carry the same user_id, billno or portal_seq fields as
 * their requests next to a result code. Every class builds a static field map from parallel arrays
 * of wire tags, names and defaults that must agree index by index with each other and with the
 * field initializers.
 */
package com.tencent.pbtdian;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pbtdian
{
  /**
   * Unlike the other messages, this one identifies its user by a uint32 uin rather than a bytes
   * user_id.
   */
  public static final class BroadPayCashAwoke
    extends MessageMicro<BroadPayCashAwoke>
  {
    public static final int AMOUNT_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int UIN_FIELD_NUMBER = 2;
    /**
     * All three fields are varints with tags 8, 16 and 24 for field numbers 1 to 3. Their Integer
     * zero defaults match the initUInt32(0) calls below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "result", "uin", "amount" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, BroadPayCashAwoke.class);
    public final PBUInt32Field amount = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  /**
   * Holds one uin and percent pair. PayReq keeps a list of these under field number 9.
   */
  public static final class ConsumePercent
    extends MessageMicro<ConsumePercent>
  {
    public static final int PERCENT_FIELD_NUMBER = 2;
    public static final int UIN_FIELD_NUMBER = 1;
    /**
     * Both fields are varints, so the tags are 1<<3 = 8 and 2<<3 = 16.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uin", "percent" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, ConsumePercent.class);
    public final PBUInt32Field percent = PBField.initUInt32(0);
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  public static final class GetBalanceReq
    extends MessageMicro<GetBalanceReq>
  {
    public static final int AREA_ID_FIELD_NUMBER = 3;
    public static final int FROM_ID_FIELD_NUMBER = 8;
    public static final int GAME_ID_FIELD_NUMBER = 2;
    public static final int SESSION_KEY_FIELD_NUMBER = 5;
    public static final int SESSION_TYPE_FIELD_NUMBER = 4;
    public static final int USER_ID_FIELD_NUMBER = 1;
    /**
     * user_id, session_key and from_id use wire type 2 (10 = 1<<3|2, 42 = 5<<3|2, 66 = 8<<3|2) and
     * default to ByteStringMicro.EMPTY. Field numbers 6 and 7 are not defined, so no tag falls
     * between 42 and 66.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 24, 32, 42, 66 }, new String[] { "user_id", "game_id", "area_id", "session_type", "session_key", "from_id" }, new Object[] { ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY }, GetBalanceReq.class);
    public final PBUInt32Field area_id = PBField.initUInt32(0);
    public final PBBytesField from_id = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field game_id = PBField.initUInt32(0);
    public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field session_type = PBField.initUInt32(0);
    public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class GetBalanceRsp
    extends MessageMicro<GetBalanceRsp>
  {
    public static final int ALLIN_FIELD_NUMBER = 5;
    public static final int ALLOUT_FIELD_NUMBER = 7;
    public static final int BALANCE_FIELD_NUMBER = 4;
    public static final int DAYOUT_FIELD_NUMBER = 6;
    public static final int EXPIRE_TIME_FIELD_NUMBER = 8;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int STATE_FIELD_NUMBER = 3;
    public static final int USER_ID_FIELD_NUMBER = 2;
    /**
     * All field numbers 1 to 8 are present. Only user_id (18 = 2<<3|2) is length-delimited; every
     * other field, including balance and expire_time, is a uint32 varint defaulting to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 40, 48, 56, 64 }, new String[] { "result", "user_id", "state", "balance", "allin", "dayout", "allout", "expire_time" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GetBalanceRsp.class);
    public final PBUInt32Field allin = PBField.initUInt32(0);
    public final PBUInt32Field allout = PBField.initUInt32(0);
    public final PBUInt32Field balance = PBField.initUInt32(0);
    public final PBUInt32Field dayout = PBField.initUInt32(0);
    public final PBUInt32Field expire_time = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field state = PBField.initUInt32(0);
    public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class PayReq
    extends MessageMicro<PayReq>
  {
    public static final int AMOUNT_FIELD_NUMBER = 2;
    public static final int AREA_ID_FIELD_NUMBER = 8;
    public static final int BILLNO_FIELD_NUMBER = 3;
    public static final int CONSUME_PERCENT_FIELD_NUMBER = 9;
    public static final int GAME_ID_FIELD_NUMBER = 7;
    public static final int REMARK_FIELD_NUMBER = 5;
    public static final int SOURCE_FIELD_NUMBER = 4;
    public static final int TRANINFO_FIELD_NUMBER = 6;
    public static final int USER_ID_FIELD_NUMBER = 1;
    /**
     * Nine entries follow field numbers 1 to 9. The bytes fields take wire-type-2 tags 10, 26, 34,
     * 42 and 50, and the uint32 fields take varint tags 16, 56 and 64. consume_percent at 74 =
     * 9<<3|2 defaults to null because it is a repeated message.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16, 26, 34, 42, 50, 56, 64, 74 }, new String[] { "user_id", "amount", "billno", "source", "remark", "traninfo", "game_id", "area_id", "consume_percent" }, new Object[] { ByteStringMicro.EMPTY, Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), null }, PayReq.class);
    public final PBUInt32Field amount = PBField.initUInt32(0);
    public final PBUInt32Field area_id = PBField.initUInt32(0);
    public final PBBytesField billno = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * Starts empty. Each added ConsumePercent is written as its own length-delimited record under
     * tag 74.
     */
    public final PBRepeatMessageField<pbtdian.ConsumePercent> consume_percent = PBField.initRepeatMessage(pbtdian.ConsumePercent.class);
    public final PBUInt32Field game_id = PBField.initUInt32(0);
    public final PBBytesField remark = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField source = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField traninfo = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class PayRsp
    extends MessageMicro<PayRsp>
  {
    public static final int ALLIN_FIELD_NUMBER = 5;
    public static final int AMOUNT_FIELD_NUMBER = 3;
    public static final int BILLNO_FIELD_NUMBER = 4;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int USER_ID_FIELD_NUMBER = 2;
    /**
     * result, amount and allin are varints (8, 24, 40), while user_id and billno are
     * length-delimited (18 = 2<<3|2, 34 = 4<<3|2).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34, 40 }, new String[] { "result", "user_id", "amount", "billno", "allin" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0) }, PayRsp.class);
    public final PBUInt32Field allin = PBField.initUInt32(0);
    public final PBUInt32Field amount = PBField.initUInt32(0);
    public final PBBytesField billno = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  /**
   * Unlike the other requests, this one carries two byte-string user ids, user_id and dst_user_id,
   * and has a portal_seq instead of a billno.
   */
  public static final class QtSaveReq
    extends MessageMicro<QtSaveReq>
  {
    public static final int AMOUNT_FIELD_NUMBER = 3;
    public static final int AREA_ID_FIELD_NUMBER = 9;
    public static final int DST_USER_ID_FIELD_NUMBER = 2;
    public static final int GAME_ID_FIELD_NUMBER = 8;
    public static final int PORTAL_SEQ_FIELD_NUMBER = 4;
    public static final int REMARK_FIELD_NUMBER = 6;
    public static final int SOURCE_FIELD_NUMBER = 5;
    public static final int TRANINFO_FIELD_NUMBER = 7;
    public static final int USER_ID_FIELD_NUMBER = 1;
    /**
     * Bytes fields 1, 2, 4, 5, 6 and 7 take tags 10, 18, 34, 42, 50 and 58, and amount, game_id
     * and area_id are varints 24, 64 and 72. Each tag must stay at the same index as its name and
     * default, because the arrays are matched by position.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24, 34, 42, 50, 58, 64, 72 }, new String[] { "user_id", "dst_user_id", "amount", "portal_seq", "source", "remark", "traninfo", "game_id", "area_id" }, new Object[] { ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0) }, QtSaveReq.class);
    public final PBUInt32Field amount = PBField.initUInt32(0);
    public final PBUInt32Field area_id = PBField.initUInt32(0);
    public final PBBytesField dst_user_id = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field game_id = PBField.initUInt32(0);
    public final PBBytesField portal_seq = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField remark = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField source = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField traninfo = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class QtSaveRsp
    extends MessageMicro<QtSaveRsp>
  {
    public static final int ALLIN_FIELD_NUMBER = 5;
    public static final int AMOUNT_FIELD_NUMBER = 3;
    public static final int PORTAL_SEQ_FIELD_NUMBER = 4;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int USER_ID_FIELD_NUMBER = 2;
    /**
     * Same layout as PayRsp, with portal_seq at field 4 in place of billno, so the tags are again
     * 8, 18, 24, 34 and 40.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 34, 40 }, new String[] { "result", "user_id", "amount", "portal_seq", "allin" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0) }, QtSaveRsp.class);
    public final PBUInt32Field allin = PBField.initUInt32(0);
    public final PBUInt32Field amount = PBField.initUInt32(0);
    public final PBBytesField portal_seq = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  /**
   * Names the bill by billno and, unlike PayReq, has no amount field.
   */
  public static final class RefundPayReq
    extends MessageMicro<RefundPayReq>
  {
    public static final int AREA_ID_FIELD_NUMBER = 7;
    public static final int BILLNO_FIELD_NUMBER = 3;
    public static final int GAME_ID_FIELD_NUMBER = 6;
    public static final int REMARK_FIELD_NUMBER = 4;
    public static final int SOURCE_FIELD_NUMBER = 2;
    public static final int TRANINFO_FIELD_NUMBER = 5;
    public static final int USER_ID_FIELD_NUMBER = 1;
    /**
     * Here source is field 2, ahead of billno at 3, whereas in PayReq source is field 4. The tags
     * 18 and 26 follow from these numbers, so constants cannot be copied between the classes
     * unchanged.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 26, 34, 42, 48, 56 }, new String[] { "user_id", "source", "billno", "remark", "traninfo", "game_id", "area_id" }, new Object[] { ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0) }, RefundPayReq.class);
    public final PBUInt32Field area_id = PBField.initUInt32(0);
    public final PBBytesField billno = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field game_id = PBField.initUInt32(0);
    public final PBBytesField remark = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField source = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField traninfo = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField user_id = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  public static final class RefundPayRsp
    extends MessageMicro<RefundPayRsp>
  {
    public static final int BILLNO_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * The smallest response: result as varint tag 8 and billno as bytes tag 18, defaulting to zero
     * and empty.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "billno" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, RefundPayRsp.class);
    public final PBBytesField billno = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
}
