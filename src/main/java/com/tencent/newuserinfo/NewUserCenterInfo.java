/*
 * Defines the protobuf message types for a personal-info request and its response, built on the
 * MessageMicro runtime. GetPersonalInfoReq carries the query fields. GetPersonalInfoRsp nests most
 * of the other types as sub-messages: basic user data, fan groups, follow counts, medals, gift and
 * charm totals, a treasure balance and an attachment service. Each class declares its fields, then
 * fills a static __fieldMap__ once at class load. That map is built from three parallel arrays
 * (field names, wire tags and default values), so a slot at one index in each array must describe
 * the same field.
 */
package com.tencent.newuserinfo;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Holder class only; it has no fields of its own and serves as the namespace for the nested
 * message types below.
 */
public final class NewUserCenterInfo {

    /**
     * Single-field message holding a sign-in day count as an unsigned 32-bit varint; the response
     * embeds it as attchment_service.
     */
    public static final class AttachmentService extends MessageMicro<AttachmentService> {
        public static final int SIGN_IN_DAYS_FIELD_NUMBER = 1;
        /**
         * Built once in the static block and shared by all instances of the class, so every
         * instance sees the same field layout.
         */
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field sign_in_days = PBField.initUInt32(0);

        static {
            String[] strArr = {"sign_in_days"};
            Object[] objArr = new Object[1];
            objArr[0] = 0;
            // A tag is field number shifted left three bits, OR the wire type: sign_in_days is
            // field 1 with varint type 0, giving 1<<3|0 = 8.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, strArr, objArr, AttachmentService.class);
        }
    }

    /**
     * Two unsigned counters, balance and usable_income; nothing in this class links one to the
     * other.
     */
    public static final class Treasure extends MessageMicro<Treasure> {
        public static final int BALANCE_FIELD_NUMBER = 1;
        public static final int USABLE_INCOME_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field balance = PBField.initUInt32(0);
        public final PBUInt32Field usable_income = PBField.initUInt32(0);

        static {
            String[] strArr = {"balance", "usable_income"};
            Object[] objArr = new Object[2];
            objArr[0] = 0;
            objArr[1] = 0;
            // Both fields are varints, so their tags are 1<<3 = 8 and 2<<3 = 16.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, strArr, objArr, Treasure.class);
        }
    }

    /**
     * The FIELD_NUMBER constants are listed alphabetically, but the names, tags and defaults below
     * follow field-number order, which is also the order the fields are declared in.
     */
    public static final class GetPersonalInfoReq extends MessageMicro<GetPersonalInfoReq> {
        public static final int BITMAP_FIELD_NUMBER = 1;
        public static final int FROM_UID_FIELD_NUMBER = 3;
        public static final int REFER_FIELD_NUMBER = 4;
        public static final int TO_UID_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field bitmap = PBField.initUInt32(0);
        public final PBUInt64Field to_uid = PBField.initUInt64(0);
        public final PBUInt64Field from_uid = PBField.initUInt64(0);
        public final PBUInt32Field refer = PBField.initUInt32(0);

        static {
            String[] strArr = {"bitmap", "to_uid", "from_uid", "refer"};
            Object[] objArr = new Object[4];
            objArr[0] = 0;
            // Boxing 0L gives a Long for the 64-bit to_uid and from_uid, while plain 0 gives an
            // Integer for the 32-bit slots; each default keeps the boxed type of its field.
            objArr[1] = 0L;
            objArr[2] = 0L;
            objArr[3] = 0;
            // Tags trace as 1..4 times 8 with varint type 0: bitmap 8, to_uid 16, from_uid 24,
            // refer 32.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32}, strArr, objArr, GetPersonalInfoReq.class);
        }
    }

    /**
     * Top-level reply that holds err_code plus nine nested parts; each part except
     * joined_fan_group is a single sub-message object.
     */
    public static final class GetPersonalInfoRsp extends MessageMicro<GetPersonalInfoRsp> {
        public static final int ACTIVITY_MEDAL_INFO_FIELD_NUMBER = 7;
        public static final int ATTCHMENT_SERVICE_FIELD_NUMBER = 10;
        public static final int ERR_CODE_FIELD_NUMBER = 1;
        public static final int FAN_GROUP_INFO_FIELD_NUMBER = 3;
        public static final int FOLLOW_RELATION_FIELD_NUMBER = 5;
        public static final int GIFT_CHARM_FIELD_NUMBER = 8;
        public static final int JOINED_FAN_GROUP_FIELD_NUMBER = 4;
        public static final int NOBILITY_MEDAL_INFO_FIELD_NUMBER = 6;
        public static final int TREASURE_FIELD_NUMBER = 9;
        public static final int USER_BASIC_INFO_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field err_code = PBField.initUInt32(0);
        /**
         * Sub-message fields are not final and start as fresh empty instances, so callers can read
         * them before any decode without a null check, or can replace them whole.
         */
        public UserBasicInfo user_basic_info = new UserBasicInfo();
        public FanGroupInfo fan_group_info = new FanGroupInfo();
        /**
         * Repeated sub-messages are never packed on the wire: each JoinedFansGroup gets its own
         * tag-34 record (field 4, length-delimited type 2), and every record adds one element.
         */
        public final PBRepeatMessageField<JoinedFansGroup> joined_fan_group = PBField.initRepeatMessage(JoinedFansGroup.class);
        public FollowRelation follow_relation = new FollowRelation();
        public MedalInfo nobility_medal_info = new MedalInfo();
        public ActivityMedalInfo activity_medal_info = new ActivityMedalInfo();
        public GiftCharmInfo gift_charm = new GiftCharmInfo();
        public Treasure treasure = new Treasure();
        public AttachmentService attchment_service = new AttachmentService();

        static {
            String[] strArr = {"err_code", "user_basic_info", "fan_group_info", "joined_fan_group", "follow_relation", "nobility_medal_info", "activity_medal_info", "gift_charm", "treasure", "attchment_service"};
            Object[] objArr = new Object[10];
            objArr[0] = 0;
            // Sub-message and repeated slots get null defaults, while err_code alone gets a
            // numeric 0.
            objArr[1] = null;
            objArr[2] = null;
            objArr[3] = null;
            objArr[4] = null;
            objArr[5] = null;
            objArr[6] = null;
            objArr[7] = null;
            objArr[8] = null;
            objArr[9] = null;
            // Only err_code is a varint (tag 8); the other nine are length-delimited, so each tag
            // is field<<3|2, for example 10<<3|2 = 82 for attchment_service.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 34, 42, 50, 58, 66, 74, 82}, strArr, objArr, GetPersonalInfoRsp.class);
        }
    }

    /**
     * Two unsigned 32-bit totals, gift_total and charm, reached from the response through
     * gift_charm.
     */
    public static final class GiftCharmInfo extends MessageMicro<GiftCharmInfo> {
        public static final int CHARM_FIELD_NUMBER = 2;
        public static final int GIFT_TOTAL_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field gift_total = PBField.initUInt32(0);
        public final PBUInt32Field charm = PBField.initUInt32(0);

        static {
            String[] strArr = {"gift_total", "charm"};
            Object[] objArr = new Object[2];
            objArr[0] = 0;
            objArr[1] = 0;
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, strArr, objArr, GiftCharmInfo.class);
        }
    }

    /**
     * Pairs a count with a list of MedalInfo entries; nothing here keeps medal_num equal to the
     * size of medal_info, so the two can differ after a decode.
     */
    public static final class ActivityMedalInfo extends MessageMicro<ActivityMedalInfo> {
        public static final int MEDAL_INFO_FIELD_NUMBER = 2;
        public static final int MEDAL_NUM_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field medal_num = PBField.initUInt32(0);
        /**
         * Each element is a full MedalInfo, the same type the response uses for
         * nobility_medal_info.
         */
        public final PBRepeatMessageField<MedalInfo> medal_info = PBField.initRepeatMessage(MedalInfo.class);

        static {
            String[] strArr = {"medal_num", "medal_info"};
            Object[] objArr = new Object[2];
            objArr[0] = 0;
            objArr[1] = null;
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, strArr, objArr, ActivityMedalInfo.class);
        }
    }

    /**
     * Shared medal record: a numeric id, level and version plus a URL and a name, both held as
     * strings.
     */
    public static final class MedalInfo extends MessageMicro<MedalInfo> {
        public static final int MEDAL_ID_FIELD_NUMBER = 1;
        public static final int MEDAL_LEVEL_FIELD_NUMBER = 4;
        public static final int MEDAL_NAME_FIELD_NUMBER = 3;
        public static final int MEDAL_URL_FIELD_NUMBER = 2;
        public static final int MEDAL_VERSION_FIELD_NUMBER = 5;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field medal_id = PBField.initUInt32(0);
        public final PBStringField medal_url = PBField.initString("");
        public final PBStringField medal_name = PBField.initString("");
        public final PBUInt32Field medal_level = PBField.initUInt32(0);
        public final PBUInt32Field medal_version = PBField.initUInt32(0);

        static {
            String[] strArr = {"medal_id", "medal_url", "medal_name", "medal_level", "medal_version"};
            Object[] objArr = new Object[5];
            objArr[0] = 0;
            objArr[1] = "";
            objArr[2] = "";
            objArr[3] = 0;
            objArr[4] = 0;
            // The tags mix wire types by field: 8, 32 and 40 are varints (fields 1, 4, 5), while
            // 18 and 26 are length-delimited strings (fields 2, 3).
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 32, 40}, strArr, objArr, MedalInfo.class);
        }
    }

    /**
     * Three unsigned 32-bit values; is_followed is a plain integer and not a boolean, so any
     * non-zero value can arrive on the wire.
     */
    public static final class FollowRelation extends MessageMicro<FollowRelation> {
        public static final int IS_FOLLOWED_FIELD_NUMBER = 3;
        public static final int TOTAL_FANS_FIELD_NUMBER = 2;
        public static final int TOTAL_FOLLOWS_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field total_follows = PBField.initUInt32(0);
        public final PBUInt32Field total_fans = PBField.initUInt32(0);
        public final PBUInt32Field is_followed = PBField.initUInt32(0);

        static {
            String[] strArr = {"total_follows", "total_fans", "is_followed"};
            Object[] objArr = new Object[3];
            objArr[0] = 0;
            objArr[1] = 0;
            objArr[2] = 0;
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, strArr, objArr, FollowRelation.class);
        }
    }

    /**
     * Profile record with thirteen fields. user_nick is a decoded string, but the logo URLs,
     * signature, resident_city and decorate_url are raw byte fields, so callers must pick the
     * charset themselves when they read these.
     */
    public static final class UserBasicInfo extends MessageMicro<UserBasicInfo> {
        public static final int AUTHENTICATION_FIELD_NUMBER = 9;
        public static final int DECORATE_URL_FIELD_NUMBER = 12;
        public static final int EXPLICIT_UID_FIELD_NUMBER = 6;
        public static final int FAN_QUN_FIELD_NUMBER = 8;
        public static final int HAS_DYNAMICS_FIELD_NUMBER = 11;
        public static final int RESIDENT_CITY_FIELD_NUMBER = 10;
        public static final int SIGNATURE_FIELD_NUMBER = 7;
        public static final int USER_GENDER_FIELD_NUMBER = 3;
        public static final int USER_ID_FIELD_NUMBER = 1;
        public static final int USER_LOGO_URL_FIELD_NUMBER = 4;
        public static final int USER_LOGO_URL_HD_FIELD_NUMBER = 5;
        public static final int USER_NICK_FIELD_NUMBER = 2;
        public static final int VIP_USER_FIELD_NUMBER = 13;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt64Field user_id = PBField.initUInt64(0);
        public final PBStringField user_nick = PBField.initString("");
        public final PBUInt32Field user_gender = PBField.initUInt32(0);
        /**
         * Byte fields default to ByteStringMicro.EMPTY rather than null, so an unset field reads
         * back as zero-length.
         */
        public final PBBytesField user_logo_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField user_logo_url_hd = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field explicit_uid = PBField.initUInt32(0);
        public final PBBytesField signature = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt64Field fan_qun = PBField.initUInt64(0);
        public final PBUInt32Field authentication = PBField.initUInt32(0);
        public final PBBytesField resident_city = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field has_dynamics = PBField.initUInt32(0);
        public final PBBytesField decorate_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field vip_user = PBField.initUInt32(0);

        static {
            // The names, defaults and tags must stay index-aligned across all thirteen slots;
            // inserting a field in one array but not the others would shift every later mapping.
            String[] strArr = {"user_id", "user_nick", "user_gender", "user_logo_url", "user_logo_url_hd", "explicit_uid", "signature", "fan_qun", "authentication", "resident_city", "has_dynamics", "decorate_url", "vip_user"};
            Object[] objArr = new Object[13];
            objArr[0] = 0L;
            objArr[1] = "";
            objArr[2] = 0;
            objArr[3] = ByteStringMicro.EMPTY;
            objArr[4] = ByteStringMicro.EMPTY;
            objArr[5] = 0;
            objArr[6] = ByteStringMicro.EMPTY;
            objArr[7] = 0L;
            objArr[8] = 0;
            objArr[9] = ByteStringMicro.EMPTY;
            objArr[10] = 0;
            objArr[11] = ByteStringMicro.EMPTY;
            objArr[12] = 0;
            // Tags encode the field number and type together: user_id 1<<3|0 = 8, user_nick 2<<3|2
            // = 18, decorate_url 12<<3|2 = 98, vip_user 13<<3|0 = 104.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24, 34, 42, 48, 58, 64, 72, 82, 88, 98, 104}, strArr, objArr, UserBasicInfo.class);
        }
    }

    /**
     * Logo description used twice, as JoinedFansGroup.fan_group_logo and as
     * FanGroupInfo.group_logo; the name is raw bytes and the other three fields are unsigned
     * numbers.
     */
    public static final class FanGroupLogo extends MessageMicro<FanGroupLogo> {
        public static final int FAN_GROUP_BG_FIELD_NUMBER = 2;
        public static final int FAN_GROUP_FRAME_FIELD_NUMBER = 3;
        public static final int FAN_GROUP_NAME_FIELD_NUMBER = 1;
        public static final int FAN_GROUP_UID_FIELD_NUMBER = 4;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBBytesField fan_group_name = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field fan_group_bg = PBField.initUInt32(0);
        public final PBUInt32Field fan_group_frame = PBField.initUInt32(0);
        public final PBUInt64Field fan_group_uid = PBField.initUInt64(0);

        static {
            String[] strArr = {"fan_group_name", "fan_group_bg", "fan_group_frame", "fan_group_uid"};
            Object[] objArr = new Object[4];
            objArr[0] = ByteStringMicro.EMPTY;
            objArr[1] = 0;
            objArr[2] = 0;
            objArr[3] = 0L;
            // The first tag is 10, not 8, because field 1 is bytes: 1<<3|2 = 10.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 24, 32}, strArr, objArr, FanGroupLogo.class);
        }
    }

    /**
     * One element of the response's joined_fan_group list, pairing a level with an embedded
     * FanGroupLogo.
     */
    public static final class JoinedFansGroup extends MessageMicro<JoinedFansGroup> {
        public static final int FAN_GROUP_LEVEL_FIELD_NUMBER = 1;
        public static final int FAN_GROUP_LOGO_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field fan_group_level = PBField.initUInt32(0);
        public FanGroupLogo fan_group_logo = new FanGroupLogo();

        static {
            String[] strArr = {"fan_group_level", "fan_group_logo"};
            Object[] objArr = new Object[2];
            objArr[0] = 0;
            objArr[1] = null;
            // Tag 18 marks fan_group_logo as field 2 with length-delimited type, matching its null
            // sub-message default.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, strArr, objArr, JoinedFansGroup.class);
        }
    }

    /**
     * Fan group summary. member_count is stored apart from the members list and nothing here
     * derives it from that list's size, so a reply may carry a count larger than the entries it
     * lists.
     */
    public static final class FanGroupInfo extends MessageMicro<FanGroupInfo> {
        public static final int GROUP_LOGO_FIELD_NUMBER = 2;
        public static final int GROUP_NAME_FIELD_NUMBER = 1;
        public static final int MEMBERS_FIELD_NUMBER = 3;
        public static final int MEMBER_COUNT_FIELD_NUMBER = 4;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBStringField group_name = PBField.initString("");
        public FanGroupLogo group_logo = new FanGroupLogo();
        public final PBRepeatMessageField<GroupMember> members = PBField.initRepeatMessage(GroupMember.class);
        public final PBUInt32Field member_count = PBField.initUInt32(0);

        static {
            String[] strArr = {"group_name", "group_logo", "members", "member_count"};
            Object[] objArr = new Object[4];
            objArr[0] = "";
            objArr[1] = null;
            objArr[2] = null;
            objArr[3] = 0;
            // group_name takes tag 10 (field 1, string), group_logo 18 and members 26 (both
            // length-delimited), and member_count 32 (field 4, varint).
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18, 26, 32}, strArr, objArr, FanGroupInfo.class);
        }
    }

    /**
     * Member entry with a 64-bit uin, so its default is boxed as 0L, while name and avatar are
     * strings defaulting to "".
     */
    public static final class GroupMember extends MessageMicro<GroupMember> {
        public static final int AVATAR_FIELD_NUMBER = 3;
        public static final int NAME_FIELD_NUMBER = 2;
        public static final int UIN_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt64Field uin = PBField.initUInt64(0);
        public final PBStringField name = PBField.initString("");
        public final PBStringField avatar = PBField.initString("");

        static {
            String[] strArr = {"uin", "name", "avatar"};
            Object[] objArr = new Object[3];
            objArr[0] = 0L;
            objArr[1] = "";
            objArr[2] = "";
            // Tags 8, 18 and 26 follow field order 1..3: uin is a varint, and name and avatar are
            // length-delimited.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26}, strArr, objArr, GroupMember.class);
        }
    }
}
