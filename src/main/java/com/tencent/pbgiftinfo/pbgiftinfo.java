/*
 * Defines protobuf message types for gift data: gift catalogues and per-gift effects, a room's
 * gift list, per-user gift counts, anchor charm and popularity values and rankings, and per-anchor
 * totals. Each nested class extends MessageMicro, declares its fields as public PBField members,
 * and describes them in a static __fieldMap__ built from three parallel arrays: wire tag, field
 * name and default value. Messages nest one another. GiftProto wraps the GetGiftInfo, GetGiftList
 * and PullUserGiftInfo request and response types beside a subcmd and a result. GiftInfoRsp
 * carries lists of GiftEffect, SpecialNumber and GiftNewEffect.
 */
package com.tencent.pbgiftinfo;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBInt32Field;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBSInt32Field;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Holder class only: it declares no members of its own, and every message type is a static nested
 * class that refers to its siblings as pbgiftinfo.X.
 */
public final class pbgiftinfo
{
  /**
   * One row of a charm ranking, pairing an account number with a byte-encoded qt_name and a charm
   * count; AnchorCharmRankRsp holds a list of these.
   */
  public static final class AnchorCharmRank
    extends MessageMicro<AnchorCharmRank>
  {
    /**
     * Each *_FIELD_NUMBER constant equals the matching wire tag shifted right by three, so
     * CHARM_FIELD_NUMBER 3 corresponds to tag 24 in the field map.
     */
    public static final int CHARM_FIELD_NUMBER = 3;
    public static final int QT_NAME_FIELD_NUMBER = 2;
    public static final int UIN_FIELD_NUMBER = 1;
    /**
     * Tags follow the protobuf rule field number times eight plus wire type: uin is 1*8+0=8
     * (varint), qt_name is 2*8+2=18 (length-delimited), charm is 3*8+0=24. Index i of each array
     * describes the same field, and the entries run in tag order rather than the alphabetical
     * order of the declarations below, so a new field needs an entry at the same position in all
     * three arrays.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "uin", "qt_name", "charm" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0) }, AnchorCharmRank.class);
    public final PBUInt32Field charm = PBField.initUInt32(0);
    public final PBBytesField qt_name = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * Declared unsigned 32-bit, whereas UserGiftCharmReq and UserGiftCharmRsp carry uin as uint64.
     */
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  /**
   * Single-field request whose only input is game_id, sent as a varint under tag 8.
   */
  public static final class AnchorCharmRankReq
    extends MessageMicro<AnchorCharmRankReq>
  {
    public static final int GAME_ID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "game_id" }, new Object[] { Integer.valueOf(0) }, AnchorCharmRankReq.class);
    public final PBUInt32Field game_id = PBField.initUInt32(0);
  }
  
  /**
   * Response that carries only a repeated list of AnchorCharmRank rows.
   */
  public static final class AnchorCharmRankRsp
    extends MessageMicro<AnchorCharmRankRsp>
  {
    public static final int ANCHOR_CHARM_RANK_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2, since each list element is written as a length-delimited
     * embedded message; repeated and message fields take null as their default entry rather than a
     * value.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "anchor_charm_rank" }, new Object[] { null }, AnchorCharmRankRsp.class);
    /**
     * Typed by the element class passed to initRepeatMessage, so elements are AnchorCharmRank
     * instances; with no rows the list is simply empty.
     */
    public final PBRepeatMessageField<pbgiftinfo.AnchorCharmRank> anchor_charm_rank = PBField.initRepeatMessage(pbgiftinfo.AnchorCharmRank.class);
  }
  
  /**
   * Request naming an account, a room and a room mode, all unsigned varints numbered 1 to 3.
   */
  public static final class AnchorCharmReq
    extends MessageMicro<AnchorCharmReq>
  {
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int ROOM_MODE_FIELD_NUMBER = 3;
    public static final int UIN_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "uin", "room_id", "room_mode" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, AnchorCharmReq.class);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field room_mode = PBField.initUInt32(0);
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  /**
   * Reply holding a result code plus the uin, room_id and charm it refers to, in fields 1 to 4.
   */
  public static final class AnchorCharmRes
    extends MessageMicro<AnchorCharmRes>
  {
    public static final int CHARM_FIELD_NUMBER = 4;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int UIN_FIELD_NUMBER = 2;
    /**
     * Tag 32 is field 4 as a varint (4*8+0); all four fields here share wire type 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "result", "uin", "room_id", "charm" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, AnchorCharmRes.class);
    public final PBUInt32Field charm = PBField.initUInt32(0);
    /**
     * Signed int32, unlike the unsigned fields beside it, so a negative result code can be held.
     * For non-negative values, int32 and uint32 produce the same bytes on the wire.
     */
    public final PBInt32Field result = PBField.initInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  /**
   * Same layout as AnchorCharmRank, with popularity in field 3 in place of charm.
   */
  public static final class AnchorPopularityRank
    extends MessageMicro<AnchorPopularityRank>
  {
    public static final int POPULARITY_FIELD_NUMBER = 3;
    public static final int QT_NAME_FIELD_NUMBER = 2;
    public static final int UIN_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "uin", "qt_name", "popularity" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0) }, AnchorPopularityRank.class);
    public final PBUInt32Field popularity = PBField.initUInt32(0);
    public final PBBytesField qt_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  /**
   * Mirrors AnchorCharmRankReq: game_id alone, in field 1.
   */
  public static final class AnchorPopularityRankReq
    extends MessageMicro<AnchorPopularityRankReq>
  {
    public static final int GAME_ID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "game_id" }, new Object[] { Integer.valueOf(0) }, AnchorPopularityRankReq.class);
    public final PBUInt32Field game_id = PBField.initUInt32(0);
  }
  
  /**
   * Mirrors AnchorCharmRankRsp, listing AnchorPopularityRank rows under field 1.
   */
  public static final class AnchorPopularityRankRsp
    extends MessageMicro<AnchorPopularityRankRsp>
  {
    public static final int ANCHOR_POPULARITY_RANK_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "anchor_popularity_rank" }, new Object[] { null }, AnchorPopularityRankRsp.class);
    public final PBRepeatMessageField<pbgiftinfo.AnchorPopularityRank> anchor_popularity_rank = PBField.initRepeatMessage(pbgiftinfo.AnchorPopularityRank.class);
  }
  
  /**
   * Same three fields and numbering as AnchorCharmReq.
   */
  public static final class AnchorPopularityReq
    extends MessageMicro<AnchorPopularityReq>
  {
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int ROOM_MODE_FIELD_NUMBER = 3;
    public static final int UIN_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "uin", "room_id", "room_mode" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, AnchorPopularityReq.class);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field room_mode = PBField.initUInt32(0);
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  /**
   * Same shape as AnchorCharmRes, with popularity in field 4 and a signed int32 result.
   */
  public static final class AnchorPopularityRes
    extends MessageMicro<AnchorPopularityRes>
  {
    public static final int POPULARITY_FIELD_NUMBER = 4;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int UIN_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "result", "uin", "room_id", "popularity" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, AnchorPopularityRes.class);
    public final PBUInt32Field popularity = PBField.initUInt32(0);
    public final PBInt32Field result = PBField.initInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field uin = PBField.initUInt32(0);
  }
  
  /**
   * Pairs a numeric type with a byte-encoded url. GiftEffect uses this type for both its
   * flash_effect and fullscreen_effect fields.
   */
  public static final class FlashEffect
    extends MessageMicro<FlashEffect>
  {
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int URL_FIELD_NUMBER = 2;
    /**
     * The url default is ByteStringMicro.EMPTY, matching the initBytes default on the field below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "type", "url" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, FlashEffect.class);
    public final PBUInt32Field type = PBField.initUInt32(0);
    public final PBBytesField url = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  /**
   * Request keyed by anchor_uin, with dwStartDate and dwEndDate bounding a range as unsigned
   * 32-bit values in fields 2 and 3.
   */
  public static final class GetAnchorLogTotalReq
    extends MessageMicro<GetAnchorLogTotalReq>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 1;
    public static final int DWENDDATE_FIELD_NUMBER = 3;
    public static final int DWSTARTDATE_FIELD_NUMBER = 2;
    /**
     * The name strings keep the mixed-case spelling dwStartDate and dwEndDate exactly as the Java
     * fields are declared.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "anchor_uin", "dwStartDate", "dwEndDate" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GetAnchorLogTotalReq.class);
    public final PBUInt32Field anchor_uin = PBField.initUInt32(0);
    public final PBUInt32Field dwEndDate = PBField.initUInt32(0);
    public final PBUInt32Field dwStartDate = PBField.initUInt32(0);
  }
  
  /**
   * Reply with a result, the anchor_uin echoed in field 2 and a t_dou total in field 3.
   */
  public static final class GetAnchorLogTotalRsp
    extends MessageMicro<GetAnchorLogTotalRsp>
  {
    public static final int ANCHOR_UIN_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int T_DOU_FIELD_NUMBER = 3;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "result", "anchor_uin", "t_dou" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GetAnchorLogTotalRsp.class);
    public final PBUInt32Field anchor_uin = PBField.initUInt32(0);
    /**
     * Here result is uint32. AnchorCharmRes and AnchorPopularityRes declare it int32 and GiftProto
     * declares it sint32. The first two agree on the wire for non-negative values, but sint32 uses
     * a different encoding.
     */
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBUInt32Field t_dou = PBField.initUInt32(0);
  }
  
  /**
   * Asks for details of several gifts at once: source, a list of GiftInfoReq entries (each holding
   * one gift_id) and a version number.
   */
  public static final class GetGiftInfoReq
    extends MessageMicro<GetGiftInfoReq>
  {
    public static final int GIFT_INFO_REQ_LIST_FIELD_NUMBER = 2;
    public static final int SOURCE_FIELD_NUMBER = 1;
    public static final int VERSION_FIELD_NUMBER = 3;
    /**
     * The entries run in tag order 8, 18, 24, so gift_info_req_list sits at index 1 with a null
     * default, between the two varint fields.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "source", "gift_info_req_list", "version" }, new Object[] { Integer.valueOf(0), null, Integer.valueOf(0) }, GetGiftInfoReq.class);
    public final PBRepeatMessageField<pbgiftinfo.GiftInfoReq> gift_info_req_list = PBField.initRepeatMessage(pbgiftinfo.GiftInfoReq.class);
    public final PBUInt32Field source = PBField.initUInt32(0);
    public final PBUInt32Field version = PBField.initUInt32(0);
  }
  
  /**
   * Returns the source value and a list of full GiftInfoRsp records.
   */
  public static final class GetGiftInfoRsp
    extends MessageMicro<GetGiftInfoRsp>
  {
    public static final int GIFT_INFO_RSP_LIST_FIELD_NUMBER = 2;
    public static final int SOURCE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "source", "gift_info_rsp_list" }, new Object[] { Integer.valueOf(0), null }, GetGiftInfoRsp.class);
    public final PBRepeatMessageField<pbgiftinfo.GiftInfoRsp> gift_info_rsp_list = PBField.initRepeatMessage(pbgiftinfo.GiftInfoRsp.class);
    public final PBUInt32Field source = PBField.initUInt32(0);
  }
  
  /**
   * Requests the gift list for one room, identified by room_id together with source.
   */
  public static final class GetGiftListReq
    extends MessageMicro<GetGiftListReq>
  {
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SOURCE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "source", "room_id" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, GetGiftListReq.class);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field source = PBField.initUInt32(0);
  }
  
  /**
   * Reply holding source and room_id followed by the room's GiftDisplayInfo list in field 3.
   */
  public static final class GetGiftListRsp
    extends MessageMicro<GetGiftListRsp>
  {
    public static final int GIFT_LIST_FIELD_NUMBER = 3;
    public static final int ROOM_ID_FIELD_NUMBER = 2;
    public static final int SOURCE_FIELD_NUMBER = 1;
    /**
     * gift_list is field 3 with wire type 2, giving 3*8+2=26.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26 }, new String[] { "source", "room_id", "gift_list" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null }, GetGiftListRsp.class);
    public final PBRepeatMessageField<pbgiftinfo.GiftDisplayInfo> gift_list = PBField.initRepeatMessage(pbgiftinfo.GiftDisplayInfo.class);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field source = PBField.initUInt32(0);
  }
  
  /**
   * Per-gift display entry with three unsigned fields: gift_id, a timestamp and a display_type.
   */
  public static final class GiftDisplayInfo
    extends MessageMicro<GiftDisplayInfo>
  {
    public static final int DISPLAY_TYPE_FIELD_NUMBER = 3;
    public static final int GIFT_ID_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "gift_id", "timestamp", "display_type" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, GiftDisplayInfo.class);
    public final PBUInt32Field display_type = PBField.initUInt32(0);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field timestamp = PBField.initUInt32(0);
  }
  
  /**
   * Effect description for a gift that carries min_num and max_num counts, raw gif_effect bytes,
   * and two nested FlashEffect messages.
   */
  public static final class GiftEffect
    extends MessageMicro<GiftEffect>
  {
    public static final int FLASH_EFFECT_FIELD_NUMBER = 4;
    public static final int FULLSCREEN_EFFECT_FIELD_NUMBER = 5;
    public static final int GIF_EFFECT_FIELD_NUMBER = 3;
    public static final int MAX_NUM_FIELD_NUMBER = 2;
    public static final int MIN_NUM_FIELD_NUMBER = 1;
    /**
     * Tags 26, 34 and 42 are fields 3, 4 and 5 with wire type 2. Bytes and embedded messages share
     * that wire type, so only gif_effect gets a ByteStringMicro default while the two messages
     * take null.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34, 42 }, new String[] { "min_num", "max_num", "gif_effect", "flash_effect", "fullscreen_effect" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, null, null }, GiftEffect.class);
    /**
     * Not final and created up front as an empty FlashEffect, so callers can fill it in place or
     * replace the reference.
     */
    public pbgiftinfo.FlashEffect flash_effect = new pbgiftinfo.FlashEffect();
    public final PBBytesField gif_effect = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * Same FlashEffect type as flash_effect, stored under field 5 instead of field 4.
     */
    public pbgiftinfo.FlashEffect fullscreen_effect = new pbgiftinfo.FlashEffect();
    public final PBUInt32Field max_num = PBField.initUInt32(0);
    public final PBUInt32Field min_num = PBField.initUInt32(0);
  }
  
  /**
   * Names a single gift by gift_id; GetGiftInfoReq sends a list of these.
   */
  public static final class GiftInfoReq
    extends MessageMicro<GiftInfoReq>
  {
    public static final int GIFT_ID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "gift_id" }, new Object[] { Integer.valueOf(0) }, GiftInfoReq.class);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
  }
  
  /**
   * Full description of a gift in twenty fields. Nine are unsigned 32-bit integers (identity,
   * price, type and ordering data), eight are byte strings (name, icons, comment, resource pack,
   * effect id, APNG url) and three are repeated sub-message lists.
   */
  public static final class GiftInfoRsp
    extends MessageMicro<GiftInfoRsp>
  {
    public static final int ACTIVE_ICON_FIELD_NUMBER = 20;
    public static final int APNG_URL_FIELD_NUMBER = 18;
    public static final int BIG_ICON_FIELD_NUMBER = 10;
    public static final int COMMENT_FIELD_NUMBER = 11;
    public static final int DEFAULT_NUM_FIELD_NUMBER = 7;
    public static final int DISPLAY_TYPE_FIELD_NUMBER = 4;
    public static final int EFFECT_ID_FIELD_NUMBER = 17;
    public static final int GIFT_EFFECT_LIST_FIELD_NUMBER = 12;
    public static final int GIFT_ID_FIELD_NUMBER = 1;
    public static final int GIFT_NAME_FIELD_NUMBER = 2;
    public static final int GIFT_TYPE_FIELD_NUMBER = 6;
    public static final int NEW_EFFECT_LIST_FIELD_NUMBER = 19;
    public static final int PRICE_FIELD_NUMBER = 3;
    public static final int PRIORITY_FIELD_NUMBER = 8;
    public static final int RESOURCE_PACK_FIELD_NUMBER = 14;
    public static final int SMALL_ICON_FIELD_NUMBER = 9;
    public static final int SPECIAL_NUM_LIST_FIELD_NUMBER = 13;
    public static final int SPEED_FIELD_NUMBER = 16;
    public static final int STYLE_FIELD_NUMBER = 15;
    public static final int TIMESTAMP_FIELD_NUMBER = 5;
    /**
     * Field numbers of 16 and above give tags of 128 or more, which take two varint bytes: speed
     * is 16*8+0=128, effect_id is 17*8+2=138 and active_icon is 20*8+2=162. Index k in each array
     * still refers to field k+1 here, because the numbers run 1 to 20 without a gap.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24, 32, 40, 48, 56, 64, 74, 82, 90, 98, 106, 114, 120, 128, 138, 146, 154, 162 }, new String[] { "gift_id", "gift_name", "price", "display_type", "timestamp", "gift_type", "default_num", "priority", "small_icon", "big_icon", "comment", "gift_effect_list", "special_num_list", "resource_pack", "style", "speed", "effect_id", "apng_url", "new_effect_list", "active_icon" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, null, null, ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, null, ByteStringMicro.EMPTY }, GiftInfoRsp.class);
    public final PBBytesField active_icon = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField apng_url = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField big_icon = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField comment = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field default_num = PBField.initUInt32(0);
    public final PBUInt32Field display_type = PBField.initUInt32(0);
    public final PBBytesField effect_id = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * Elements are GiftEffect messages, each with its own min_num and max_num counts.
     */
    public final PBRepeatMessageField<pbgiftinfo.GiftEffect> gift_effect_list = PBField.initRepeatMessage(pbgiftinfo.GiftEffect.class);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBBytesField gift_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field gift_type = PBField.initUInt32(0);
    /**
     * Holds GiftNewEffect entries, a separate list from gift_effect_list under field 19.
     */
    public final PBRepeatMessageField<pbgiftinfo.GiftNewEffect> new_effect_list = PBField.initRepeatMessage(pbgiftinfo.GiftNewEffect.class);
    public final PBUInt32Field price = PBField.initUInt32(0);
    public final PBUInt32Field priority = PBField.initUInt32(0);
    public final PBBytesField resource_pack = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBBytesField small_icon = PBField.initBytes(ByteStringMicro.EMPTY);
    /**
     * Holds SpecialNumber entries, each pairing a number with a byte-encoded name.
     */
    public final PBRepeatMessageField<pbgiftinfo.SpecialNumber> special_num_list = PBField.initRepeatMessage(pbgiftinfo.SpecialNumber.class);
    public final PBUInt32Field speed = PBField.initUInt32(0);
    public final PBUInt32Field style = PBField.initUInt32(0);
    public final PBUInt32Field timestamp = PBField.initUInt32(0);
  }
  
  /**
   * Effect entry keyed by effect_num, carrying effect_id and effect_word as raw bytes.
   */
  public static final class GiftNewEffect
    extends MessageMicro<GiftNewEffect>
  {
    public static final int EFFECT_ID_FIELD_NUMBER = 2;
    public static final int EFFECT_NUM_FIELD_NUMBER = 1;
    public static final int EFFECT_WORD_FIELD_NUMBER = 3;
    /**
     * Only effect_num uses wire type 0; the other two entries use length-delimited tags 18 and 26.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 26 }, new String[] { "effect_num", "effect_id", "effect_word" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY, ByteStringMicro.EMPTY }, GiftNewEffect.class);
    public final PBBytesField effect_id = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field effect_num = PBField.initUInt32(0);
    public final PBBytesField effect_word = PBField.initBytes(ByteStringMicro.EMPTY);
  }
  
  /**
   * Envelope message: subcmd and result sit beside six nested request and response messages under
   * fields 3, 4 and 7 to 10.
   */
  public static final class GiftProto
    extends MessageMicro<GiftProto>
  {
    public static final int GIFT_INFO_REQ_FIELD_NUMBER = 7;
    public static final int GIFT_INFO_RSP_FIELD_NUMBER = 8;
    public static final int GIFT_LIST_REQ_FIELD_NUMBER = 9;
    public static final int GIFT_LIST_RSP_FIELD_NUMBER = 10;
    public static final int PULL_USER_GIFTINFO_REQ_FIELD_NUMBER = 3;
    public static final int PULL_USER_GIFTINFO_RES_FIELD_NUMBER = 4;
    public static final int RESULT_FIELD_NUMBER = 2;
    public static final int SUBCMD_FIELD_NUMBER = 1;
    /**
     * The nested messages use tags 26, 34, 58, 66, 74 and 82, which are fields 3, 4, 7, 8, 9 and
     * 10, each with wire type 2; their default entries are null.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 26, 34, 58, 66, 74, 82 }, new String[] { "subcmd", "result", "pull_user_giftinfo_req", "pull_user_giftinfo_res", "gift_info_req", "gift_info_rsp", "gift_list_req", "gift_list_rsp" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), null, null, null, null, null, null }, GiftProto.class);
    /**
     * Declared sint32, which uses protobuf zigzag encoding: 0 is sent as 0, -1 as 1, 1 as 2 and -2
     * as 3. This keeps small negative codes to one byte.
     */
    public final PBSInt32Field result = PBField.initSInt32(0);
    /**
     * Each nested member starts as a fresh empty instance and is not final, so it can be filled in
     * place or replaced.
     */
    public pbgiftinfo.GetGiftInfoReq gift_info_req = new pbgiftinfo.GetGiftInfoReq();
    public pbgiftinfo.GetGiftInfoRsp gift_info_rsp = new pbgiftinfo.GetGiftInfoRsp();
    public pbgiftinfo.GetGiftListReq gift_list_req = new pbgiftinfo.GetGiftListReq();
    public pbgiftinfo.GetGiftListRsp gift_list_rsp = new pbgiftinfo.GetGiftListRsp();
    /**
     * Unsigned command number in field 1, carried next to the nested request and response members
     * below.
     */
    public final PBUInt32Field subcmd = PBField.initUInt32(0);
    public pbgiftinfo.PullUserGiftInfoReq pull_user_giftinfo_req = new pbgiftinfo.PullUserGiftInfoReq();
    public pbgiftinfo.PullUserGiftInfoRes pull_user_giftinfo_res = new pbgiftinfo.PullUserGiftInfoRes();
  }
  
  /**
   * Asks about one gift within a room, naming gift_id, sub_room_id and room_id in that field
   * order.
   */
  public static final class PersonGetGiftReq
    extends MessageMicro<PersonGetGiftReq>
  {
    public static final int GIFT_ID_FIELD_NUMBER = 1;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 2;
    /**
     * sub_room_id is field 2 and room_id is field 3, even though the Java declarations list
     * room_id first.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "gift_id", "sub_room_id", "room_id" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, PersonGetGiftReq.class);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
  }
  
  /**
   * Reply with a signed result, one embedded GiftInfoRsp and an in_room value.
   */
  public static final class PersonGetGiftRsp
    extends MessageMicro<PersonGetGiftRsp>
  {
    public static final int GIFT_INFO_FIELD_NUMBER = 2;
    public static final int IN_ROOM_FIELD_NUMBER = 3;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * gift_info is field 2 as an embedded message (2*8+2=18), so its default entry is null.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "result", "gift_info", "in_room" }, new Object[] { Integer.valueOf(0), null, Integer.valueOf(0) }, PersonGetGiftRsp.class);
    public pbgiftinfo.GiftInfoRsp gift_info = new pbgiftinfo.GiftInfoRsp();
    public final PBUInt32Field in_room = PBField.initUInt32(0);
    public final PBInt32Field result = PBField.initInt32(0);
  }
  
  /**
   * Request holding only a room_id.
   */
  public static final class PersonGiftListReq
    extends MessageMicro<PersonGiftListReq>
  {
    public static final int ROOM_ID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "room_id" }, new Object[] { Integer.valueOf(0) }, PersonGiftListReq.class);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
  }
  
  /**
   * Reply pairing a signed result with a list of GiftInfoRsp records under field 2.
   */
  public static final class PersonGiftListRsp
    extends MessageMicro<PersonGiftListRsp>
  {
    public static final int GIFT_INFO_LIST_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "gift_info_list" }, new Object[] { Integer.valueOf(0), null }, PersonGiftListRsp.class);
    public final PBRepeatMessageField<pbgiftinfo.GiftInfoRsp> gift_info_list = PBField.initRepeatMessage(pbgiftinfo.GiftInfoRsp.class);
    public final PBInt32Field result = PBField.initInt32(0);
  }
  
  /**
   * Names a room and sub-room as two unsigned varints.
   */
  public static final class PullUserGiftInfoReq
    extends MessageMicro<PullUserGiftInfoReq>
  {
    public static final int ROOM_ID_FIELD_NUMBER = 1;
    public static final int SUB_ROOM_ID_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "room_id", "sub_room_id" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, PullUserGiftInfoReq.class);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
    public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
  }
  
  /**
   * Reply holding only a list of UserGiftInfo rows.
   */
  public static final class PullUserGiftInfoRes
    extends MessageMicro<PullUserGiftInfoRes>
  {
    public static final int INFO_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "info_list" }, new Object[] { null }, PullUserGiftInfoRes.class);
    public final PBRepeatMessageField<pbgiftinfo.UserGiftInfo> info_list = PBField.initRepeatMessage(pbgiftinfo.UserGiftInfo.class);
  }
  
  /**
   * Pairs a special_number with a byte-encoded special_name; GiftInfoRsp.special_num_list holds
   * these.
   */
  public static final class SpecialNumber
    extends MessageMicro<SpecialNumber>
  {
    public static final int SPECIAL_NAME_FIELD_NUMBER = 2;
    public static final int SPECIAL_NUMBER_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "special_number", "special_name" }, new Object[] { Integer.valueOf(0), ByteStringMicro.EMPTY }, SpecialNumber.class);
    public final PBBytesField special_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field special_number = PBField.initUInt32(0);
  }
  
  /**
   * Request holding one uin, declared as an unsigned 64-bit field.
   */
  public static final class UserGiftCharmReq
    extends MessageMicro<UserGiftCharmReq>
  {
    public static final int UIN_FIELD_NUMBER = 1;
    /**
     * The default is Long.valueOf(0L), not Integer, to match the 64-bit field declared below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uin" }, new Object[] { Long.valueOf(0L) }, UserGiftCharmReq.class);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * Reply pairing a 64-bit uin with 32-bit gift_total and charm counts.
   */
  public static final class UserGiftCharmRsp
    extends MessageMicro<UserGiftCharmRsp>
  {
    public static final int CHARM_FIELD_NUMBER = 3;
    public static final int GIFT_TOTAL_FIELD_NUMBER = 2;
    public static final int UIN_FIELD_NUMBER = 1;
    /**
     * The defaults mix types by field: index 0 is a Long for the uint64 uin, while the two uint32
     * fields use Integer.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "uin", "gift_total", "charm" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0) }, UserGiftCharmRsp.class);
    public final PBUInt32Field charm = PBField.initUInt32(0);
    public final PBUInt32Field gift_total = PBField.initUInt32(0);
    public final PBUInt64Field uin = PBField.initUInt64(0L);
  }
  
  /**
   * One row of a user's gift holdings: gift_id, gift_num and room_id, all unsigned varints.
   */
  public static final class UserGiftInfo
    extends MessageMicro<UserGiftInfo>
  {
    public static final int GIFT_ID_FIELD_NUMBER = 1;
    public static final int GIFT_NUM_FIELD_NUMBER = 2;
    public static final int ROOM_ID_FIELD_NUMBER = 3;
    /**
     * All three tags are varints (8, 16, 24), so every default entry is Integer.valueOf(0).
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24 }, new String[] { "gift_id", "gift_num", "room_id" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, UserGiftInfo.class);
    public final PBUInt32Field gift_id = PBField.initUInt32(0);
    public final PBUInt32Field gift_num = PBField.initUInt32(0);
    public final PBUInt32Field room_id = PBField.initUInt32(0);
  }
}
