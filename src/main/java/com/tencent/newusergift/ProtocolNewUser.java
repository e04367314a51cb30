/*
 * Defines the request and reply messages for a new-user prize and achievement flow.
 * GetUserAchieveInfoReq and AchieveReq both send a uid and a busi_type string, and AchieveReq also
 * sends a list of ids. GetUserAchieveInfoResp answers with prize attributes, achievement records
 * and flags, while AchieveResp answers with per-id states and prize counts. Both replies start
 * with a shared RetInfo holding an error code and text, and both carry a server time and repeated
 * wording strings. Prize data nests: PrizeAttribute and PrizeCount refer to PrizeSub, and
 * AchieveInfo holds a list of AchieveSub.
 */
package com.tencent.newusergift;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ProtocolNewUser {

    public static final class RetInfo extends MessageMicro<RetInfo> {
        /**
         * The field map is built in the static field initializer instead of a static block.
         * err_code at tag 8 is a varint and err_info at tag 18 is a length-delimited string.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18},
                new String[]{"err_code", "err_info"},
                new Object[]{Integer.valueOf(0), ""},
                RetInfo.class);
        public static final int ERR_CODE_FIELD_NUMBER = 1;
        public static final int ERR_INFO_FIELD_NUMBER = 2;

        public final PBUInt32Field err_code = PBField.initUInt32(0);
        public final PBStringField err_info = PBField.initString("");
    }

    public static final class PrizeCount extends MessageMicro<PrizeCount> {
        /**
         * PrizeCount names PrizeSub, which is declared further down; this works because nested
         * classes in one outer class can refer to each other in any order. sub_prize at tag 26
         * (field 3, wire type 2) has a null default, as every message-typed field in this class
         * does.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26},
                new String[]{"type", "count", "sub_prize"},
                new Object[]{Integer.valueOf(0), Integer.valueOf(0), null},
                PrizeCount.class);
        public static final int COUNT_FIELD_NUMBER = 2;
        public static final int SUB_PRIZE_FIELD_NUMBER = 3;
        public static final int TYPE_FIELD_NUMBER = 1;

        public final PBUInt32Field type = PBField.initUInt32(0);
        public final PBUInt32Field count = PBField.initUInt32(0);
        /**
         * sub_prize is a single nested message, not a list, and starts as an empty PrizeSub.
         */
        public PrizeSub sub_prize = new PrizeSub();
    }

    /**
     * Holds one pairing of id and state; AchieveResp returns a list of these in achieve_infos.
     */
    public static final class BatchAchieveInfo extends MessageMicro<BatchAchieveInfo> {
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16},
                new String[]{"id", "state"},
                new Object[]{Integer.valueOf(0), Integer.valueOf(0)},
                BatchAchieveInfo.class);
        public static final int ID_FIELD_NUMBER = 1;
        public static final int STATE_FIELD_NUMBER = 2;

        public final PBUInt32Field id = PBField.initUInt32(0);
        public final PBUInt32Field state = PBField.initUInt32(0);
    }

    public static final class AchieveResp extends MessageMicro<AchieveResp> {
        /**
         * retInfo, achieve_infos and prize_counts have null defaults because they are messages.
         * achieve_infos and prize_counts are repeated, so each element arrives as its own
         * length-delimited record under tag 18 or tag 42. busi_wording at tag 34 is a repeated
         * string, where each string is one more occurrence of that tag.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18, 24, 34, 42},
                new String[]{"retInfo", "achieve_infos", "server_time", "busi_wording", "prize_counts"},
                new Object[]{null, null, Long.valueOf(0L), "", null},
                AchieveResp.class);
        public static final int ACHIEVE_INFOS_FIELD_NUMBER = 2;
        public static final int BUSI_WORDING_FIELD_NUMBER = 4;
        public static final int PRIZE_COUNTS_FIELD_NUMBER = 5;
        public static final int RETINFO_FIELD_NUMBER = 1;
        public static final int SERVER_TIME_FIELD_NUMBER = 3;

        public RetInfo retInfo = new RetInfo();
        public final PBRepeatMessageField<BatchAchieveInfo> achieve_infos = PBField.initRepeatMessage(BatchAchieveInfo.class);
        /**
         * server_time is a 64-bit unsigned value, which is why its default in the map above is a
         * Long.
         */
        public final PBUInt64Field server_time = PBField.initUInt64(0L);
        public final PBRepeatField<String> busi_wording = PBField.initRepeat(PBStringField.__repeatHelper__);
        public final PBRepeatMessageField<PrizeCount> prize_counts = PBField.initRepeatMessage(PrizeCount.class);
    }

    public static final class AchieveReq extends MessageMicro<AchieveReq> {
        /**
         * ids is a repeated unsigned 32-bit field at tag 24 (field 3, wire type 0), so its default
         * in the map is an Integer zero for the element type. Wire type 0 rather than 2 marks the
         * unpacked form, with one tag per id.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24},
                new String[]{"uid", "busi_type", "ids"},
                new Object[]{Long.valueOf(0L), "", Integer.valueOf(0)},
                AchieveReq.class);
        public static final int BUSI_TYPE_FIELD_NUMBER = 2;
        public static final int IDS_FIELD_NUMBER = 3;
        public static final int UID_FIELD_NUMBER = 1;

        public final PBUInt64Field uid = PBField.initUInt64(0L);
        public final PBStringField busi_type = PBField.initString("");
        public final PBRepeatField<Integer> ids = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
    }

    /**
     * Has the same first four fields as AchieveInfo (id, state, time and seq) with the same tags;
     * AchieveInfo adds a sub_infos list of these at field 5.
     */
    public static final class AchieveSub extends MessageMicro<AchieveSub> {
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 34},
                new String[]{"id", "state", "time", "seq"},
                new Object[]{Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L), ""},
                AchieveSub.class);
        public static final int ID_FIELD_NUMBER = 1;
        public static final int SEQ_FIELD_NUMBER = 4;
        public static final int STATE_FIELD_NUMBER = 2;
        public static final int TIME_FIELD_NUMBER = 3;

        public final PBUInt32Field id = PBField.initUInt32(0);
        public final PBUInt32Field state = PBField.initUInt32(0);
        public final PBUInt64Field time = PBField.initUInt64(0L);
        public final PBStringField seq = PBField.initString("");
    }

    public static final class AchieveInfo extends MessageMicro<AchieveInfo> {
        /**
         * sub_infos at tag 42 holds the nested AchieveSub records, so one achievement carries its
         * own list of sub entries. time is 64-bit, so its default is a Long.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 34, 42},
                new String[]{"id", "state", "time", "seq", "sub_infos"},
                new Object[]{Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L), "", null},
                AchieveInfo.class);
        public static final int ID_FIELD_NUMBER = 1;
        public static final int SEQ_FIELD_NUMBER = 4;
        public static final int STATE_FIELD_NUMBER = 2;
        public static final int SUB_INFOS_FIELD_NUMBER = 5;
        public static final int TIME_FIELD_NUMBER = 3;

        public final PBUInt32Field id = PBField.initUInt32(0);
        public final PBUInt32Field state = PBField.initUInt32(0);
        public final PBUInt64Field time = PBField.initUInt64(0L);
        public final PBStringField seq = PBField.initString("");
        public final PBRepeatMessageField<AchieveSub> sub_infos = PBField.initRepeatMessage(AchieveSub.class);
    }

    public static final class PrizeSub extends MessageMicro<PrizeSub> {
        /**
         * PrizeSub is the leaf of the prize data: three varints at tags 8, 16 and 24 and three
         * strings at tags 34, 42 and 50, with no nested messages.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 34, 42, 50},
                new String[]{"id", "type", "count", "name", "desc", "pic_url"},
                new Object[]{Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), "", "", ""},
                PrizeSub.class);
        public static final int COUNT_FIELD_NUMBER = 3;
        public static final int DESC_FIELD_NUMBER = 5;
        public static final int ID_FIELD_NUMBER = 1;
        public static final int NAME_FIELD_NUMBER = 4;
        public static final int PIC_URL_FIELD_NUMBER = 6;
        public static final int TYPE_FIELD_NUMBER = 2;

        public final PBUInt32Field id = PBField.initUInt32(0);
        public final PBUInt32Field type = PBField.initUInt32(0);
        public final PBUInt32Field count = PBField.initUInt32(0);
        public final PBStringField name = PBField.initString("");
        public final PBStringField desc = PBField.initString("");
        public final PBStringField pic_url = PBField.initString("");
    }

    public static final class PrizeAttribute extends MessageMicro<PrizeAttribute> {
        /**
         * busi_type comes first here at tag 10 as a string, and id comes second at tag 16, the
         * reverse of PrizeSub and the achievement messages, where id is field 1. start_time and
         * end_time are 64-bit varints at tags 56 and 64, and sub_prizes at tag 74 is field 9 with
         * wire type 2.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 26, 34, 42, 50, 56, 64, 74},
                new String[]{"busi_type", "id", "name", "desc", "pic_url_before", "pic_url_after", "start_time", "end_time", "sub_prizes"},
                new Object[]{"", Integer.valueOf(0), "", "", "", "", Long.valueOf(0L), Long.valueOf(0L), null},
                PrizeAttribute.class);
        public static final int BUSI_TYPE_FIELD_NUMBER = 1;
        public static final int DESC_FIELD_NUMBER = 4;
        public static final int END_TIME_FIELD_NUMBER = 8;
        public static final int ID_FIELD_NUMBER = 2;
        public static final int NAME_FIELD_NUMBER = 3;
        public static final int PIC_URL_AFTER_FIELD_NUMBER = 6;
        public static final int PIC_URL_BEFORE_FIELD_NUMBER = 5;
        public static final int START_TIME_FIELD_NUMBER = 7;
        public static final int SUB_PRIZES_FIELD_NUMBER = 9;

        public final PBStringField busi_type = PBField.initString("");
        public final PBUInt32Field id = PBField.initUInt32(0);
        public final PBStringField name = PBField.initString("");
        public final PBStringField desc = PBField.initString("");
        public final PBStringField pic_url_before = PBField.initString("");
        public final PBStringField pic_url_after = PBField.initString("");
        public final PBUInt64Field start_time = PBField.initUInt64(0L);
        public final PBUInt64Field end_time = PBField.initUInt64(0L);
        public final PBRepeatMessageField<PrizeSub> sub_prizes = PBField.initRepeatMessage(PrizeSub.class);
    }

    public static final class GetUserAchieveInfoResp extends MessageMicro<GetUserAchieveInfoResp> {
        /**
         * The seven tags run from 10 to 58 for fields 1 to 7. retInfo, attrs and achieveInfos are
         * length-delimited messages with null defaults, popups and isNeedNextTimeCheck are 32-bit
         * varints, server_time is a 64-bit varint, and busi_wording at tag 58 is field 7 with wire
         * type 2.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18, 26, 32, 40, 48, 58},
                new String[]{"retInfo", "attrs", "achieveInfos", "popups", "isNeedNextTimeCheck", "server_time", "busi_wording"},
                new Object[]{null, null, null, Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(0L), ""},
                GetUserAchieveInfoResp.class);
        public static final int ACHIEVEINFOS_FIELD_NUMBER = 3;
        public static final int ATTRS_FIELD_NUMBER = 2;
        public static final int BUSI_WORDING_FIELD_NUMBER = 7;
        public static final int ISNEEDNEXTTIMECHECK_FIELD_NUMBER = 5;
        public static final int POPUPS_FIELD_NUMBER = 4;
        public static final int RETINFO_FIELD_NUMBER = 1;
        public static final int SERVER_TIME_FIELD_NUMBER = 6;

        /**
         * retInfo starts as an empty RetInfo, so its err_code reads 0 until a value is set or
         * parsed.
         */
        public RetInfo retInfo = new RetInfo();
        public final PBRepeatMessageField<PrizeAttribute> attrs = PBField.initRepeatMessage(PrizeAttribute.class);
        public final PBRepeatMessageField<AchieveInfo> achieveInfos = PBField.initRepeatMessage(AchieveInfo.class);
        public final PBUInt32Field popups = PBField.initUInt32(0);
        public final PBUInt32Field isNeedNextTimeCheck = PBField.initUInt32(0);
        public final PBUInt64Field server_time = PBField.initUInt64(0L);
        public final PBRepeatField<String> busi_wording = PBField.initRepeat(PBStringField.__repeatHelper__);
    }

    public static final class GetUserAchieveInfoReq extends MessageMicro<GetUserAchieveInfoReq> {
        /**
         * uid is field 1 as a 64-bit varint (tag 8) and busi_type is field 2 as a string (tag 18),
         * the same first two fields as in AchieveReq.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18},
                new String[]{"uid", "busi_type"},
                new Object[]{Long.valueOf(0L), ""},
                GetUserAchieveInfoReq.class);
        public static final int BUSI_TYPE_FIELD_NUMBER = 2;
        public static final int UID_FIELD_NUMBER = 1;

        public final PBUInt64Field uid = PBField.initUInt64(0L);
        public final PBStringField busi_type = PBField.initString("");
    }
}
