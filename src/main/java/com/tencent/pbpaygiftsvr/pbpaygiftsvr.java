/*
 * Declares wire schemas for a set of protobuf messages as static nested classes, and has no
 * methods of its own. Each class pairs a static field table (tags, names, defaults) with public
 * final typed field objects, and the MessageMicro base class encodes and decodes through them.
 * ILiveGiftSite is nested as a repeated element inside BroadcastPersonGift and GivePayGiftReq, so
 * it travels only inside those records. The only static state is each class's own immutable field
 * table.
 */
package com.tencent.pbpaygiftsvr;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * The outer class holds no state and is final, so it serves only as a namespace; every nested
 * class is static and can be created without an outer instance.
 */
public final class pbpaygiftsvr {
    /**
     * Declares fields 1 through 15 with no gaps. Because no number exceeds 15, every tag here fits
     * in one varint byte: the largest is 15<<3|2 = 122, below 128.
     */
    public static final class BroadcastOverGift extends MessageMicro<BroadcastOverGift> {
        /**
         * These constants are sorted by name, not by number, and nothing in this class reads them.
         * The field number that reaches the wire is the one packed into the tag values in
         * __fieldMap__, so editing a constant alone changes no encoding.
         */
        public static final int ANCHORQTNAME_FIELD_NUMBER = 5;
        public static final int COMBO_COUNT_FIELD_NUMBER = 11;
        public static final int COMBO_SEQ_FIELD_NUMBER = 10;
        public static final int DWANCHORUIN_FIELD_NUMBER = 4;
        public static final int DWUSERUIN_FIELD_NUMBER = 2;
        public static final int GIFT_ID_FIELD_NUMBER = 8;
        public static final int GIFT_NUM_FIELD_NUMBER = 9;
        public static final int GIFT_TYPE_FIELD_NUMBER = 1;
        public static final int HEAD_KEY_FIELD_NUMBER = 12;
        public static final int LOGO_FULL_URL_FIELD_NUMBER = 15;
        public static final int LOGO_TIMESTAMP_FIELD_NUMBER = 13;
        public static final int MSG_TRANSPARENT_FIELD_NUMBER = 14;
        public static final int ROOM_ID_FIELD_NUMBER = 6;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 7;
        public static final int USERQTNAME_FIELD_NUMBER = 3;
        /**
         * The three arrays are parallel: index i gives one field's tag, name and default. A tag is
         * field number << 3 | wire type, with 0 for varint numbers and 2 for length-delimited
         * bytes. For example, userQtName at index 2 is 26 = 3<<3|2, and dwAnchorUin at index 3 is
         * 32 = 4<<3|0. Tags ascend in the same order as the field declarations below.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 32, 42, 48, 56, 64, 72, 80, 88, 98, 104, 114, 122}, new String[]{"gift_type", "dwUserUin", "userQtName", "dwAnchorUin", "anchorQtName", "room_id", "sub_room_id", "gift_id", "gift_num", "combo_seq", "combo_count", "head_key", "logo_timestamp", "msg_transparent", "logo_full_url"}, new Object[]{0, 0L, ByteStringMicro.EMPTY, 0L, ByteStringMicro.EMPTY, 0, 0, 0, 0, 0, 0, ByteStringMicro.EMPTY, 0L, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY}, BroadcastOverGift.class);
        /**
         * Each field object starts at the same default as its entry in the map: 0 for numbers and
         * ByteStringMicro.EMPTY for bytes. When a field is added or retyped, the map entry and the
         * initializer have to be changed together.
         */
        public final PBUInt32Field gift_type = PBField.initUInt32(0);
        /**
         * 64-bit fields get a Long default (0L) in the map, while 32-bit fields get an Integer 0.
         * Index 1 here is therefore 0L, matching initUInt64.
         */
        public final PBUInt64Field dwUserUin = PBField.initUInt64(0);
        public final PBBytesField userQtName = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt64Field dwAnchorUin = PBField.initUInt64(0);
        public final PBBytesField anchorQtName = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
        public final PBUInt32Field combo_seq = PBField.initUInt32(0);
        public final PBUInt32Field combo_count = PBField.initUInt32(0);
        public final PBBytesField head_key = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt64Field logo_timestamp = PBField.initUInt64(0);
        public final PBBytesField msg_transparent = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * This field's tag is 122 = 15<<3|2, the last field number whose length-delimited tag
         * still encodes in a single byte.
         */
        public final PBBytesField logo_full_url = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Declares fields 1, 2, 3, 5 and 6, with no field 4. Its map therefore jumps from 24 (3<<3|0)
     * to 40 (5<<3|0), and this class has no slot for a field 4.
     */
    public static final class GivePayOverRsp extends MessageMicro<GivePayOverRsp> {
        public static final int BALANCE_FIELD_NUMBER = 3;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 5;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 6;
        public static final int UIN_FIELD_NUMBER = 2;
        /**
         * All five fields are varints. The Long at index 1 marks uin as the only 64-bit field; the
         * rest use Integer zero.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 40, 48}, new String[]{"result", "uin", "balance", "room_id", "sub_room_id"}, new Object[]{0, 0L, 0, 0, 0}, GivePayOverRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Field numbers run 1 to 11 and then 22 to 25, with 12 through 21 unused. The 22–25 block uses
     * the same names and numbers as GivePayGiftReq (imei 22, msg_transparent 23, from_type 24,
     * from_id 25). combo_seq and combo_count differ, though: they are 8 and 9 here but 16 and 17
     * there.
     */
    public static final class GivePayOverReq extends MessageMicro<GivePayOverReq> {
        public static final int COMBO_COUNT_FIELD_NUMBER = 9;
        public static final int COMBO_SEQ_FIELD_NUMBER = 8;
        /**
         * from_id is bytes, so its tag is 25<<3|2 = 202, while from_type at 24 is a varint with
         * tag 192.
         */
        public static final int FROM_ID_FIELD_NUMBER = 25;
        public static final int FROM_TYPE_FIELD_NUMBER = 24;
        public static final int GIFT_ID_FIELD_NUMBER = 4;
        public static final int HEAD_KEY_FIELD_NUMBER = 10;
        public static final int IMEI_FIELD_NUMBER = 22;
        public static final int LOGO_TIMESTAMP_FIELD_NUMBER = 11;
        public static final int MSG_TRANSPARENT_FIELD_NUMBER = 23;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SESSION_KEY_FIELD_NUMBER = 7;
        public static final int SESSION_TYPE_FIELD_NUMBER = 6;
        public static final int SOURCE_FIELD_NUMBER = 5;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        public static final int UIN_FIELD_NUMBER = 1;
        /**
         * The tag after 88 (11<<3|0, logo_timestamp) is 178 = 22<<3|2 for imei. Any tag of 128 or
         * more, here 178, 186, 192 and 202, takes two bytes as a varint.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 48, 58, 64, 72, 82, 88, 178, 186, 192, 202}, new String[]{"uin", "room_id", "sub_room_id", "gift_id", "source", "session_type", "session_key", "combo_seq", "combo_count", "head_key", "logo_timestamp", "imei", "msg_transparent", "from_type", "from_id"}, new Object[]{0L, 0, 0, 0, 0, 0, ByteStringMicro.EMPTY, 0, 0, ByteStringMicro.EMPTY, 0L, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY}, GivePayOverReq.class);
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBUInt32Field session_type = PBField.initUInt32(0);
        /**
         * session_key is bytes, so its tag is 7<<3|2 = 58, and its neighbours 48 and 64 are
         * varints.
         */
        public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field combo_seq = PBField.initUInt32(0);
        public final PBUInt32Field combo_count = PBField.initUInt32(0);
        public final PBBytesField head_key = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt64Field logo_timestamp = PBField.initUInt64(0);
        public final PBBytesField imei = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField msg_transparent = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field from_type = PBField.initUInt32(0);
        public final PBBytesField from_id = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Fields 1 to 4 are followed by 7 and 8, with 5 and 6 unused. The tags jump from 32 (4<<3|0)
     * to 56 (7<<3|0).
     */
    public static final class GiveActiveGiftRsp extends MessageMicro<GiveActiveGiftRsp> {
        public static final int GIFT_ID_FIELD_NUMBER = 7;
        public static final int GIFT_NUM_FIELD_NUMBER = 8;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 3;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 4;
        public static final int UIN_FIELD_NUMBER = 2;
        /**
         * Every field is a varint, so each tag is simply its field number times 8. Only index 1
         * (uin) takes a Long default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 56, 64}, new String[]{"result", "uin", "room_id", "sub_room_id", "gift_id", "gift_num"}, new Object[]{0, 0L, 0, 0, 0, 0}, GiveActiveGiftRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
    }

    /**
     * Field 4 is not declared, so the tags step from 24 (sub_room_id, 3) to 40 (gift_id, 5). The
     * last entry, 74 = 9<<3|2, is this message's only length-delimited field.
     */
    public static final class GiveActiveGiftReq extends MessageMicro<GiveActiveGiftReq> {
        public static final int GIFT_ID_FIELD_NUMBER = 5;
        public static final int GIFT_NUM_FIELD_NUMBER = 6;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SESSION_KEY_FIELD_NUMBER = 9;
        public static final int SESSION_TYPE_FIELD_NUMBER = 8;
        public static final int SOURCE_FIELD_NUMBER = 7;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        public static final int UIN_FIELD_NUMBER = 1;
        /**
         * The defaults follow the same order as the tags: 0L for the 64-bit uin, Integer zeros for
         * the six uint32 fields, and EMPTY for session_key.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 40, 48, 56, 64, 74}, new String[]{"uin", "room_id", "sub_room_id", "gift_id", "gift_num", "source", "session_type", "session_key"}, new Object[]{0L, 0, 0, 0, 0, 0, 0, ByteStringMicro.EMPTY}, GiveActiveGiftReq.class);
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBUInt32Field session_type = PBField.initUInt32(0);
        public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Fields 1 to 6 are contiguous varints, so the tags step by 8 from 8 to 48. The same six names
     * carry the same numbers and types in GivePayGiftRsp, so both messages have the same wire
     * layout for those fields.
     */
    public static final class GiveHongbaoGiftRsp extends MessageMicro<GiveHongbaoGiftRsp> {
        public static final int BALANCE_FIELD_NUMBER = 3;
        public static final int CONTRIBUTE_FIELD_NUMBER = 4;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 5;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 6;
        public static final int UIN_FIELD_NUMBER = 2;
        /**
         * uin at index 1 is the only 64-bit entry, so it is the only Long in the defaults.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 48}, new String[]{"result", "uin", "balance", "contribute", "room_id", "sub_room_id"}, new Object[]{0, 0L, 0, 0, 0, 0}, GiveHongbaoGiftRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBUInt32Field contribute = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
    }

    /**
     * Declares fields 1 to 12 with no gaps. The three bytes fields at 7, 8 and 9 get the
     * wire-type-2 tags 58, 66 and 74, and the varint short_id at 10 follows with 80.
     */
    public static final class GiveHongbaoGiftReq extends MessageMicro<GiveHongbaoGiftReq> {
        public static final int ANCHOR_NAME_FIELD_NUMBER = 9;
        public static final int MESSAGE_FIELD_NUMBER = 7;
        public static final int MONEY_FIELD_NUMBER = 4;
        public static final int NUM_FIELD_NUMBER = 5;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SESSION_KEY_FIELD_NUMBER = 12;
        public static final int SESSION_TYPE_FIELD_NUMBER = 11;
        public static final int SHORT_ID_FIELD_NUMBER = 10;
        public static final int SOURCE_FIELD_NUMBER = 6;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        public static final int UIN_FIELD_NUMBER = 1;
        public static final int USER_NAME_FIELD_NUMBER = 8;
        /**
         * A worked check on the last entry: session_key is field 12 and bytes, so its tag is
         * 12<<3|2 = 98. Its default at index 11 is EMPTY, not 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 48, 58, 66, 74, 80, 88, 98}, new String[]{"uin", "room_id", "sub_room_id", "money", "num", "source", "message", "user_name", "anchor_name", "short_id", "session_type", "session_key"}, new Object[]{0L, 0, 0, 0, 0, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, 0, ByteStringMicro.EMPTY}, GiveHongbaoGiftReq.class);
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field money = PBField.initUInt32(0);
        public final PBUInt32Field num = PBField.initUInt32(0);
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBBytesField message = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField user_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField anchor_name = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * short_id sits between two bytes fields, but it is a varint, so its tag is 10<<3|0 = 80.
         */
        public final PBUInt32Field short_id = PBField.initUInt32(0);
        public final PBUInt32Field session_type = PBField.initUInt32(0);
        public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Fields 1 to 11 share names, numbers and types with BroadcastOverGift. After that the two
     * diverge: head_key is 13 here but 12 there, logo_timestamp is 14 versus 13, msg_transparent
     * is 16 versus 14, and logo_full_url is 17 versus 15. A payload for one class therefore does
     * not decode those later fields correctly as the other.
     */
    public static final class BroadcastPersonGift extends MessageMicro<BroadcastPersonGift> {
        public static final int ANCHORQTNAME_FIELD_NUMBER = 5;
        public static final int CHARM_FIELD_NUMBER = 15;
        public static final int COMBO_COUNT_FIELD_NUMBER = 11;
        public static final int COMBO_SEQ_FIELD_NUMBER = 10;
        public static final int DWANCHORUIN_FIELD_NUMBER = 4;
        public static final int DWUSERUIN_FIELD_NUMBER = 2;
        public static final int FROM_TYPE_FIELD_NUMBER = 18;
        public static final int GIFT_ID_FIELD_NUMBER = 8;
        public static final int GIFT_NUM_FIELD_NUMBER = 9;
        public static final int GIFT_TYPE_FIELD_NUMBER = 1;
        public static final int HEAD_KEY_FIELD_NUMBER = 13;
        /**
         * Field 12 holds the repeated ILiveGiftSite list. Because this class numbers head_key and
         * the fields after it one higher than BroadcastOverGift, they cannot share that class's
         * numbering.
         */
        public static final int ILIVEGIFTSITES_FIELD_NUMBER = 12;
        public static final int LOGO_FULL_URL_FIELD_NUMBER = 17;
        public static final int LOGO_TIMESTAMP_FIELD_NUMBER = 14;
        public static final int MSG_TRANSPARENT_FIELD_NUMBER = 16;
        public static final int ROOM_ID_FIELD_NUMBER = 6;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 7;
        public static final int USERQTNAME_FIELD_NUMBER = 3;
        /**
         * iLiveGiftSites at index 11 has tag 98 = 12<<3|2 and a null default, because a repeated
         * message field has no scalar default. The last three tags, 130, 138 and 144 (from_type,
         * 18<<3|0), are at least 128 and so encode in two bytes.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 32, 42, 48, 56, 64, 72, 80, 88, 98, 106, 112, 120, 130, 138, 144}, new String[]{"gift_type", "dwUserUin", "userQtName", "dwAnchorUin", "anchorQtName", "room_id", "sub_room_id", "gift_id", "gift_num", "combo_seq", "combo_count", "iLiveGiftSites", "head_key", "logo_timestamp", "charm", "msg_transparent", "logo_full_url", "from_type"}, new Object[]{0, 0L, ByteStringMicro.EMPTY, 0L, ByteStringMicro.EMPTY, 0, 0, 0, 0, 0, 0, null, ByteStringMicro.EMPTY, 0L, 0L, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0}, BroadcastPersonGift.class);
        public final PBUInt32Field gift_type = PBField.initUInt32(0);
        public final PBUInt64Field dwUserUin = PBField.initUInt64(0);
        public final PBBytesField userQtName = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt64Field dwAnchorUin = PBField.initUInt64(0);
        public final PBBytesField anchorQtName = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
        public final PBUInt32Field combo_seq = PBField.initUInt32(0);
        public final PBUInt32Field combo_count = PBField.initUInt32(0);
        /**
         * Each ILiveGiftSite is written as its own length-delimited record under tag 98, so a list
         * of three sites repeats that tag three times. An empty list writes nothing.
         */
        public final PBRepeatMessageField<ILiveGiftSite> iLiveGiftSites = PBField.initRepeatMessage(ILiveGiftSite.class);
        public final PBBytesField head_key = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt64Field logo_timestamp = PBField.initUInt64(0);
        /**
         * charm is 64-bit, so its default at index 14 of the map is 0L, just like logo_timestamp
         * at index 13.
         */
        public final PBUInt64Field charm = PBField.initUInt64(0);
        public final PBBytesField msg_transparent = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField logo_full_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field from_type = PBField.initUInt32(0);
    }

    /**
     * Fields 1 to 6 match GiveHongbaoGiftRsp exactly, and gift_id (7) and gift_num (8) are added.
     * All eight are varints, so the tags are 8 through 64 in steps of 8.
     */
    public static final class GivePayGiftRsp extends MessageMicro<GivePayGiftRsp> {
        public static final int BALANCE_FIELD_NUMBER = 3;
        public static final int CONTRIBUTE_FIELD_NUMBER = 4;
        public static final int GIFT_ID_FIELD_NUMBER = 7;
        public static final int GIFT_NUM_FIELD_NUMBER = 8;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOM_ID_FIELD_NUMBER = 5;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 6;
        public static final int UIN_FIELD_NUMBER = 2;
        /**
         * The single Long default belongs to uin at index 1; the other seven uint32 entries use
         * Integer zero.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 48, 56, 64}, new String[]{"result", "uin", "balance", "contribute", "room_id", "sub_room_id", "gift_id", "gift_num"}, new Object[]{0, 0L, 0, 0, 0, 0, 0, 0}, GivePayGiftRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBUInt32Field contribute = PBField.initUInt32(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
    }

    /**
     * A pair of uint32 varints with tags 8 and 16. It is never sent alone here; it appears only as
     * an element of the repeated iLiveGiftSites fields in BroadcastPersonGift and GivePayGiftReq.
     */
    public static final class ILiveGiftSite extends MessageMicro<ILiveGiftSite> {
        public static final int X_FIELD_NUMBER = 1;
        public static final int Y_FIELD_NUMBER = 2;
        /**
         * Both defaults are Integer zero, so an element whose x and y are not set reads back as
         * the point 0, 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"x", "y"}, new Object[]{0, 0}, ILiveGiftSite.class);
        public final PBUInt32Field x = PBField.initUInt32(0);
        public final PBUInt32Field y = PBField.initUInt32(0);
    }

    /**
     * Declares 26 fields numbered 1 to 26 with no gaps. From field 16 (combo_seq, tag 16<<3|0 =
     * 128) onward, every tag needs two varint bytes.
     */
    public static final class GivePayGiftReq extends MessageMicro<GivePayGiftReq> {
        public static final int ANCHOR_NAME_FIELD_NUMBER = 10;
        public static final int COMBO_COUNT_FIELD_NUMBER = 17;
        public static final int COMBO_SEQ_FIELD_NUMBER = 16;
        public static final int FROM_ID_FIELD_NUMBER = 25;
        public static final int FROM_TYPE_FIELD_NUMBER = 24;
        public static final int GIFT_ID_FIELD_NUMBER = 5;
        public static final int GIFT_NUM_FIELD_NUMBER = 6;
        public static final int HEAD_KEY_FIELD_NUMBER = 20;
        /**
         * Field 14 is a repeated message, so its tag in the map below is 14<<3|2 = 114.
         */
        public static final int ILIVEGIFTSITES_FIELD_NUMBER = 14;
        public static final int IMEI_FIELD_NUMBER = 22;
        public static final int INSTALL_CHANNEL_FIELD_NUMBER = 18;
        public static final int IS_COMPRESS_FIELD_NUMBER = 15;
        public static final int LOGO_TIMESTAMP_FIELD_NUMBER = 21;
        public static final int MESSAGE_FIELD_NUMBER = 8;
        public static final int MSG_TRANSPARENT_FIELD_NUMBER = 23;
        public static final int REFERER_ID_FIELD_NUMBER = 26;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        public static final int SESSION_KEY_FIELD_NUMBER = 13;
        public static final int SESSION_TYPE_FIELD_NUMBER = 12;
        public static final int SOURCE_FIELD_NUMBER = 11;
        public static final int START_CHANNEL_FIELD_NUMBER = 19;
        public static final int STYLE_FIELD_NUMBER = 7;
        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;
        public static final int TYPE_FIELD_NUMBER = 4;
        public static final int UIN_FIELD_NUMBER = 1;
        public static final int USER_NAME_FIELD_NUMBER = 9;
        /**
         * The arrays hold 26 parallel entries. Index 13 (iLiveGiftSites) has tag 114 and a null
         * default. head_key at index 19 is 162 = 20<<3|2, and the last entry, referer_id, is 208 =
         * 26<<3|0. logo_timestamp at index 20 is the only Long default besides uin at index 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 48, 56, 66, 74, 82, 88, 96, 106, 114, 120, 128, 136, 144, 152, 162, 168, 178, 186, 192, 202, 208}, new String[]{"uin", "room_id", "sub_room_id", "type", "gift_id", "gift_num", "style", "message", "user_name", "anchor_name", "source", "session_type", "session_key", "iLiveGiftSites", "is_compress", "combo_seq", "combo_count", "install_channel", "start_channel", "head_key", "logo_timestamp", "imei", "msg_transparent", "from_type", "from_id", "referer_id"}, new Object[]{0L, 0, 0, 0, 0, 0, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, 0, ByteStringMicro.EMPTY, null, 0, 0, 0, 0, 0, ByteStringMicro.EMPTY, 0L, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, 0}, GivePayGiftReq.class);
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);
        public final PBUInt32Field type = PBField.initUInt32(0);
        public final PBUInt32Field gift_id = PBField.initUInt32(0);
        public final PBUInt32Field gift_num = PBField.initUInt32(0);
        public final PBUInt32Field style = PBField.initUInt32(0);
        public final PBBytesField message = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField user_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField anchor_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field source = PBField.initUInt32(0);
        public final PBUInt32Field session_type = PBField.initUInt32(0);
        public final PBBytesField session_key = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * This is the same ILiveGiftSite element type as in BroadcastPersonGift, so one site
         * object's fields can be copied between the two lists. The field number differs, though:
         * 14 here and 12 there.
         */
        public final PBRepeatMessageField<ILiveGiftSite> iLiveGiftSites = PBField.initRepeatMessage(ILiveGiftSite.class);
        public final PBUInt32Field is_compress = PBField.initUInt32(0);
        public final PBUInt32Field combo_seq = PBField.initUInt32(0);
        public final PBUInt32Field combo_count = PBField.initUInt32(0);
        public final PBUInt32Field install_channel = PBField.initUInt32(0);
        public final PBUInt32Field start_channel = PBField.initUInt32(0);
        public final PBBytesField head_key = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt64Field logo_timestamp = PBField.initUInt64(0);
        public final PBBytesField imei = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField msg_transparent = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field from_type = PBField.initUInt32(0);
        public final PBBytesField from_id = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * referer_id is field 26 with no counterpart in GivePayOverReq, whose numbering stops at
         * 25.
         */
        public final PBUInt32Field referer_id = PBField.initUInt32(0);
    }
}
