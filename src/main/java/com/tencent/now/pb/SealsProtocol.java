/*
 * Protobuf message classes for the seals service, built on the MessageMicro runtime. Each nested
 * class declares one public field object per message field, plus a static field map that describes
 * the wire form. Requests pull by container name, by a list of ids, or by data keys. The matching
 * responses carry a uint32 result with ActSeal or KeyValueMap entries, and ReqFilter or RspFilter
 * travel with them, holding version, business and extra key-value pairs. DataPush carries
 * key-value entries, and SealPush carries a seal id with a response filter.
 */
package com.tencent.now.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class SealsProtocol
{
  public static final class ActSeal
    extends MessageMicro<ActSeal>
  {
    public static final int ID_FIELD_NUMBER = 1;
    public static final int KVS_FIELD_NUMBER = 4;
    public static final int META_FIELD_NUMBER = 3;
    public static final int UKEY_FIELD_NUMBER = 2;
    /**
     * The tag, name and default arrays are parallel and follow tag order, not the order of the
     * declarations below. Each tag is the field number shifted left three bits plus the wire type:
     * id is 1<<3|0 = 8 (varint) and meta is 3<<3|2 = 26 (length-delimited). A null default marks a
     * repeated or message field.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34 }, new String[] { "id", "ukey", "meta", "kvs" }, new Object[] { Long.valueOf(0L), Long.valueOf(0L), "", null }, ActSeal.class);
    public final PBUInt64Field id = PBField.initUInt64(0L);
    /**
     * kvs is declared first but is field 4, tag 4<<3|2 = 34; its position on the wire comes from
     * the field map, not the declaration.
     */
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> kvs = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public final PBStringField meta = PBField.initString("");
    public final PBUInt64Field ukey = PBField.initUInt64(0L);
  }
  
  public static final class DataPush
    extends MessageMicro<DataPush>
  {
    public static final int DATAS_FIELD_NUMBER = 1;
    /**
     * DataPush has a single repeated message field, number 1, with tag 1<<3|2 = 10.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "datas" }, new Object[] { null }, DataPush.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> datas = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
  }
  
  public static final class KeyValueMap
    extends MessageMicro<KeyValueMap>
  {
    public static final int KEY_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "key", "value" }, new Object[] { "", "" }, KeyValueMap.class);
    public final PBStringField key = PBField.initString("");
    public final PBStringField value = PBField.initString("");
  }
  
  public static final class PullByContainerReq
    extends MessageMicro<PullByContainerReq>
  {
    public static final int CONTAINER_FIELD_NUMBER = 1;
    public static final int FILTER_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18 }, new String[] { "container", "filter" }, new Object[] { "", null }, PullByContainerReq.class);
    public final PBStringField container = PBField.initString("");
    /**
     * The nested filter is created eagerly, so a new request always holds a ReqFilter with zero
     * defaults. The field is not final, so it can be replaced.
     */
    public SealsProtocol.ReqFilter filter = new SealsProtocol.ReqFilter();
  }
  
  public static final class PullByContainerRsp
    extends MessageMicro<PullByContainerRsp>
  {
    public static final int ACTS_FIELD_NUMBER = 2;
    public static final int FILTER_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * result is a varint (field 1, tag 8), while acts and filter are length-delimited (tags 18 and
     * 26); the default 0 makes an unset result read as 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "result", "acts", "filter" }, new Object[] { Integer.valueOf(0), null, null }, PullByContainerRsp.class);
    public final PBRepeatMessageField<SealsProtocol.ActSeal> acts = PBField.initRepeatMessage(SealsProtocol.ActSeal.class);
    public SealsProtocol.RspFilter filter = new SealsProtocol.RspFilter();
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class PullByIdReq
    extends MessageMicro<PullByIdReq>
  {
    public static final int FILTER_FIELD_NUMBER = 2;
    public static final int IDS_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "ids", "filter" }, new Object[] { null, null }, PullByIdReq.class);
    public SealsProtocol.ReqFilter filter = new SealsProtocol.ReqFilter();
    /**
     * Tag 8 gives the varint wire type, so each id is encoded as its own varint entry rather than
     * as one length-delimited block.
     */
    public final PBRepeatField<Long> ids = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
  }
  
  public static final class PullByIdRsp
    extends MessageMicro<PullByIdRsp>
  {
    public static final int ACTS_FIELD_NUMBER = 2;
    public static final int FILTER_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "result", "acts", "filter" }, new Object[] { Integer.valueOf(0), null, null }, PullByIdRsp.class);
    public final PBRepeatMessageField<SealsProtocol.ActSeal> acts = PBField.initRepeatMessage(SealsProtocol.ActSeal.class);
    public SealsProtocol.RspFilter filter = new SealsProtocol.RspFilter();
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class PullDataByKeyReq
    extends MessageMicro<PullDataByKeyReq>
  {
    public static final int KEYS_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "keys" }, new Object[] { null }, PullDataByKeyReq.class);
    /**
     * keys is a repeated string with tag 10, and each key is one length-delimited entry.
     */
    public final PBRepeatField<String> keys = PBField.initRepeat(PBStringField.__repeatHelper__);
  }
  
  public static final class PullDataByKeyRsp
    extends MessageMicro<PullDataByKeyRsp>
  {
    public static final int DATAS_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "datas" }, new Object[] { Integer.valueOf(0), null }, PullDataByKeyRsp.class);
    /**
     * datas is field 2 with tag 18, and the reply pairs come back as KeyValueMap entries.
     */
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> datas = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class ReqFilter
    extends MessageMicro<ReqFilter>
  {
    public static final int ADDITIONS_FIELD_NUMBER = 5;
    public static final int BUSINESS_FIELD_NUMBER = 4;
    public static final int MATCH_VER_FIELD_NUMBER = 1;
    public static final int PLATFORM_FIELD_NUMBER = 2;
    public static final int UIN_FIELD_NUMBER = 3;
    /**
     * match_ver, platform, uin and business are varints (tags 8, 16, 24, 32), and additions, field
     * 5, is length-delimited (5<<3|2 = 42).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 42 }, new String[] { "match_ver", "platform", "uin", "business", "additions" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L), Integer.valueOf(0), null }, ReqFilter.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> additions = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public final PBUInt32Field business = PBField.initUInt32(0);
    public final PBUInt32Field match_ver = PBField.initUInt32(0);
    public final PBUInt32Field platform = PBField.initUInt32(0);
    /**
     * uin is the only 64-bit field here, and its default in the map is a Long 0 to match
     * initUInt64.
     */
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  public static final class RspFilter
    extends MessageMicro<RspFilter>
  {
    public static final int ADDITIONS_FIELD_NUMBER = 3;
    public static final int BUSINESS_FIELD_NUMBER = 2;
    public static final int MATCH_VER_FIELD_NUMBER = 1;
    /**
     * RspFilter has no platform or uin fields, so additions becomes field 3 with tag 26.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "match_ver", "business", "additions" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null }, RspFilter.class);
    public final PBRepeatMessageField<SealsProtocol.KeyValueMap> additions = PBField.initRepeatMessage(SealsProtocol.KeyValueMap.class);
    public final PBUInt32Field business = PBField.initUInt32(0);
    public final PBUInt32Field match_ver = PBField.initUInt32(0);
  }
  
  public static final class SealPush
    extends MessageMicro<SealPush>
  {
    public static final int FILTER_FIELD_NUMBER = 2;
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * SealPush pairs a seal id (varint, tag 8) with a response-side filter (message, tag 18).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "id", "filter" }, new Object[] { Long.valueOf(0L), null }, SealPush.class);
    public SealsProtocol.RspFilter filter = new SealsProtocol.RspFilter();
    public final PBUInt64Field id = PBField.initUInt64(0L);
  }
}
