/*
 * Declares protobuf message classes on the MessageMicro runtime: request and response pairs for a
 * paged list of tab items, a show's status, a user's show info and a subscribe operation, plus the
 * nested item messages those responses carry. Each class states its wire layout twice. The static
 * field map lists tags, names and defaults, and the public PBField instance fields hold the
 * values. Any change to one must be mirrored in the other. DiscoveryTabResp holds repeated
 * DiscoverTabItem entries, and those nest ShowItem, TopicItem, RecordItem and TextItem, which
 * reach down to ShowElem, TopicElem and an external UserExtraInfo message.
 */
package com.tencent.discoverypage;

import com.tencent.ilive_user_basic_info.ilive_user_basic_info;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Acts only as a namespace. All messages are static nested classes, so callers create them
 * directly, for example new DiscoveryPage.SubscribeReq().
 */
public final class DiscoveryPage {

    /**
     * Carries a response code, a uint32 status and a jump URL in raw bytes, answering a
     * GetShowLiveStatusReq.
     */
    public static final class GetShowLiveStatusResp extends MessageMicro<GetShowLiveStatusResp> {
        public static final int JUMP_URL_FIELD_NUMBER = 3;
        public static final int RESP_CODE_FIELD_NUMBER = 1;
        public static final int STATUS_FIELD_NUMBER = 2;
        /**
         * Each tag is the field number times eight plus the protobuf wire type. jump_url is 3*8+2
         * = 26, length-delimited, and status is 2*8+0 = 16, varint. The tag, name and default
         * arrays line up index by index, and each name matches a field declared below.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26}, new String[]{"resp_code", "status", "jump_url"}, new Object[]{0, 0, ByteStringMicro.EMPTY}, GetShowLiveStatusResp.class);
        /**
         * The enum starts at 0, and the status and bytes fields start at 0 and
         * ByteStringMicro.EMPTY. These match the defaults listed in the field map.
         */
        public final PBEnumField resp_code = PBField.initEnum(0);
        public final PBUInt32Field status = PBField.initUInt32(0);
        public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Holds a single uint64 show id, written as varint tag 8 (field 1).
     */
    public static final class GetShowLiveStatusReq extends MessageMicro<GetShowLiveStatusReq> {
        public static final int SHOW_ID_FIELD_NUMBER = 1;
        /**
         * The default is the boxed long 0L rather than 0, to match the uint64 field type. The same
         * pattern repeats wherever a PBUInt64Field is declared.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"show_id"}, new Object[]{0L}, GetShowLiveStatusReq.class);
        public final PBUInt64Field show_id = PBField.initUInt64(0);
    }

    /**
     * Eight fields in field-number order. Text values such as show_title and start_time are raw
     * bytes, while end_time, has_subscribe and status are uint32 varints.
     */
    public static final class GetUserShowInfoResp extends MessageMicro<GetUserShowInfoResp> {
        public static final int END_TIME_FIELD_NUMBER = 5;
        public static final int HAS_SUBSCRIBE_FIELD_NUMBER = 6;
        public static final int JUMP_URL_FIELD_NUMBER = 7;
        public static final int RESP_CODE_FIELD_NUMBER = 1;
        public static final int SHOW_ID_FIELD_NUMBER = 2;
        public static final int SHOW_TITLE_FIELD_NUMBER = 3;
        public static final int START_TIME_FIELD_NUMBER = 4;
        public static final int STATUS_FIELD_NUMBER = 8;
        /**
         * start_time is field 4 with tag 34 (4*8+2) and a bytes default. end_time is field 5 with
         * tag 40 (5*8+0) and an int default. The two time fields therefore use different wire
         * types.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 34, 40, 48, 58, 64}, new String[]{"resp_code", "show_id", "show_title", "start_time", "end_time", "has_subscribe", "jump_url", "status"}, new Object[]{0, 0L, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, 0, ByteStringMicro.EMPTY, 0}, GetUserShowInfoResp.class);
        public final PBEnumField resp_code = PBField.initEnum(0);
        public final PBUInt64Field show_id = PBField.initUInt64(0);
        public final PBBytesField show_title = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField start_time = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field end_time = PBField.initUInt32(0);
        public final PBUInt32Field has_subscribe = PBField.initUInt32(0);
        public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field status = PBField.initUInt32(0);
    }

    /**
     * Holds one uint64 anchor_uid, tag 8, default 0L.
     */
    public static final class GetUserShowInfoReq extends MessageMicro<GetUserShowInfoReq> {
        public static final int ANCHOR_UID_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"anchor_uid"}, new Object[]{0L}, GetUserShowInfoReq.class);
        public final PBUInt64Field anchor_uid = PBField.initUInt64(0);
    }

    /**
     * Besides the main resp_code, carries a second enum, sub_resp_code, and two byte fields for an
     * error message and a jump URL.
     */
    public static final class SubscribeResp extends MessageMicro<SubscribeResp> {
        public static final int ERROR_MSG_FIELD_NUMBER = 3;
        public static final int JUMP_URL_FIELD_NUMBER = 4;
        public static final int RESP_CODE_FIELD_NUMBER = 1;
        public static final int SUB_RESP_CODE_FIELD_NUMBER = 2;
        /**
         * The default list puts 1, not 0, for sub_resp_code, and that value is repeated in the
         * initEnum call below. Changing one without the other would make the map and the field
         * disagree.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 34}, new String[]{"resp_code", "sub_resp_code", "error_msg", "jump_url"}, new Object[]{0, 1, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY}, SubscribeResp.class);
        public final PBEnumField resp_code = PBField.initEnum(0);
        /**
         * Starts at 1, so a freshly built SubscribeResp reports 1 here until a parsed or set value
         * replaces it.
         */
        public final PBEnumField sub_resp_code = PBField.initEnum(1);
        public final PBBytesField error_msg = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Identifies a show by uint64 show_id (field 1) and carries a uint32 op (field 2), tags 8 and
     * 16.
     */
    public static final class SubscribeReq extends MessageMicro<SubscribeReq> {
        public static final int OP_FIELD_NUMBER = 2;
        public static final int SHOW_ID_FIELD_NUMBER = 1;
        /**
         * The names are in field-number order, show_id then op. The order of the Java declarations
         * below follows the same sequence.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"show_id", "op"}, new Object[]{0L, 0}, SubscribeReq.class);
        public final PBUInt64Field show_id = PBField.initUInt64(0);
        public final PBUInt32Field op = PBField.initUInt32(0);
    }

    /**
     * A page of results: an enum response code, any number of DiscoverTabItem entries, and a
     * uint32 is_end flag.
     */
    public static final class DiscoveryTabResp extends MessageMicro<DiscoveryTabResp> {
        public static final int IS_END_FIELD_NUMBER = 3;
        public static final int RESP_CODE_FIELD_NUMBER = 1;
        public static final int TAB_ITEM_FIELD_NUMBER = 2;
        /**
         * tab_item has tag 18 (2*8+2), length-delimited, because each repeated entry is an
         * embedded message. Its default is null, since repeated message fields have no scalar
         * default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24}, new String[]{"resp_code", "tab_item", "is_end"}, new Object[]{0, null, 0}, DiscoveryTabResp.class);
        public final PBEnumField resp_code = PBField.initEnum(0);
        /**
         * A repeated message field. Each element on the wire is one full DiscoverTabItem, read in
         * the order received.
         */
        public final PBRepeatMessageField<DiscoverTabItem> tab_item = PBField.initRepeatMessage(DiscoverTabItem.class);
        public final PBUInt32Field is_end = PBField.initUInt32(0);
    }

    /**
     * Two uint32 paging inputs, start_index (field 1) and count (field 2), both defaulting to 0.
     */
    public static final class DiscoveryTabReq extends MessageMicro<DiscoveryTabReq> {
        public static final int COUNT_FIELD_NUMBER = 2;
        public static final int START_INDEX_FIELD_NUMBER = 1;
        /**
         * Both tags are varints, 8 and 16, so negative Java ints would go out as large unsigned
         * values.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"start_index", "count"}, new Object[]{0, 0}, DiscoveryTabReq.class);
        public final PBUInt32Field start_index = PBField.initUInt32(0);
        public final PBUInt32Field count = PBField.initUInt32(0);
    }

    /**
     * A typed entry. An enum type and a bytes id sit next to four embedded sub-messages (show,
     * topic, record, text), fields 3 to 6.
     */
    public static final class DiscoverTabItem extends MessageMicro<DiscoverTabItem> {
        public static final int ID_FIELD_NUMBER = 2;
        public static final int RECORED_ITEM_FIELD_NUMBER = 5;
        public static final int SHOW_ITEM_FIELD_NUMBER = 3;
        public static final int TEXT_ITEM_FIELD_NUMBER = 6;
        public static final int TOPIC_ITEM_FIELD_NUMBER = 4;
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Fields 3 to 6 carry null defaults because they are embedded messages. Their tags 26, 34,
         * 42 and 50 each come from n*8+2.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 34, 42, 50}, new String[]{"type", "id", "show_item", "topic_item", "recored_item", "text_item"}, new Object[]{0, ByteStringMicro.EMPTY, null, null, null, null}, DiscoverTabItem.class);
        public final PBEnumField type = PBField.initEnum(0);
        public final PBBytesField id = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * The four sub-message fields are not final and are preset to empty instances. Reading
         * show_item and its siblings on a new item therefore yields an empty message rather than
         * null, unless the reference is reassigned.
         */
        public ShowItem show_item = new ShowItem();
        public TopicItem topic_item = new TopicItem();
        /**
         * The field name recored_item must stay identical to the name string in the field map
         * above.
         */
        public RecordItem recored_item = new RecordItem();
        public TextItem text_item = new TextItem();
    }

    /**
     * Two byte fields, content and jump_url, both length-delimited (tags 10 and 18).
     */
    public static final class TextItem extends MessageMicro<TextItem> {
        public static final int CONTENT_FIELD_NUMBER = 1;
        public static final int JUMP_URL_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18}, new String[]{"content", "jump_url"}, new Object[]{ByteStringMicro.EMPTY, ByteStringMicro.EMPTY}, TextItem.class);
        public final PBBytesField content = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Describes one entry with a uint64 uid, byte strings for title, nickname and image and jump
     * URLs, a uint32 audience_count and an embedded UserExtraInfo.
     */
    public static final class RecordItem extends MessageMicro<RecordItem> {
        public static final int ANCHOR_NICKNAME_FIELD_NUMBER = 3;
        public static final int AUDIENCE_COUNT_FIELD_NUMBER = 4;
        public static final int EXTRA_INFO_FIELD_NUMBER = 8;
        public static final int HEAD_IMG_URL_FIELD_NUMBER = 5;
        public static final int JUMP_URL_FIELD_NUMBER = 7;
        public static final int TITLE_FIELD_NUMBER = 2;
        public static final int UID_FIELD_NUMBER = 1;
        public static final int VIDEO_IMG_URL_FIELD_NUMBER = 6;
        /**
         * audience_count is field 4 with tag 32 (4*8+0), a varint. extra_info is field 8 with tag
         * 66 (8*8+2) and a null default, because it is a nested message.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 32, 42, 50, 58, 66}, new String[]{"uid", "title", "anchor_nickname", "audience_count", "head_img_url", "video_img_url", "jump_url", "extra_info"}, new Object[]{0L, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, null}, RecordItem.class);
        public final PBUInt64Field uid = PBField.initUInt64(0);
        public final PBBytesField title = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField anchor_nickname = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field audience_count = PBField.initUInt32(0);
        public final PBBytesField head_img_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField video_img_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * Refers to a message class from the ilive_user_basic_info package. It is preset to a new
         * instance, so it is non-null until replaced.
         */
        public ilive_user_basic_info.UserExtraInfo extra_info = new ilive_user_basic_info.UserExtraInfo();
    }

    /**
     * Nine fields: title, description and jump, more and native URLs as bytes, a repeated list of
     * TopicElem, and two uint32 flags, need_more_topic and need_show_all_topic.
     */
    public static final class TopicItem extends MessageMicro<TopicItem> {
        public static final int JUMP_URL_FIELD_NUMBER = 3;
        public static final int MORE_URL_CONTENT_FIELD_NUMBER = 8;
        public static final int MORE_URL_FIELD_NUMBER = 7;
        public static final int NATIVE_JUMP_URL_FIELD_NUMBER = 9;
        public static final int NEED_MORE_TOPIC_FIELD_NUMBER = 5;
        public static final int NEED_SHOW_ALL_TOPIC_FIELD_NUMBER = 6;
        public static final int TOPIC_DESC_FIELD_NUMBER = 2;
        public static final int TOPIC_ELEM_FIELD_NUMBER = 4;
        public static final int TOPIC_TITLE_FIELD_NUMBER = 1;
        /**
         * The tag list is in field-number order, not in the order of the field-number constants
         * above. For example, topic_elem is field 4 with tag 34, and the flags at fields 5 and 6
         * have varint tags 40 and 48.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 18, 26, 34, 40, 48, 58, 66, 74}, new String[]{"topic_title", "topic_desc", "jump_url", "topic_elem", "need_more_topic", "need_show_all_topic", "more_url", "more_url_content", "native_jump_url"}, new Object[]{ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, null, 0, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY}, TopicItem.class);
        public final PBBytesField topic_title = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField topic_desc = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * Holds zero or more TopicElem messages. An empty list is the starting state.
         */
        public final PBRepeatMessageField<TopicElem> topic_elem = PBField.initRepeatMessage(TopicElem.class);
        public final PBUInt32Field need_more_topic = PBField.initUInt32(0);
        public final PBUInt32Field need_show_all_topic = PBField.initUInt32(0);
        public final PBBytesField more_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField more_url_content = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField native_jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * One element of a topic list. It has an enum topic_item_type and four byte fields for image,
     * anchor jump, description and native jump URLs.
     */
    public static final class TopicElem extends MessageMicro<TopicElem> {
        public static final int ANCHOR_JUMP_URL_FIELD_NUMBER = 3;
        public static final int DESC_FIELD_NUMBER = 4;
        public static final int IMG_URL_FIELD_NUMBER = 2;
        public static final int NATIVE_JUMP_URL_FIELD_NUMBER = 5;
        public static final int TOPIC_ITEM_TYPE_FIELD_NUMBER = 1;
        /**
         * Apart from SubscribeResp, this is the only map here whose first default is 1 rather than
         * 0. The initEnum(1) below must stay equal to it.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 34, 42}, new String[]{"topic_item_type", "img_url", "anchor_jump_url", "desc", "native_jump_url"}, new Object[]{1, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY}, TopicElem.class);
        public final PBEnumField topic_item_type = PBField.initEnum(1);
        public final PBBytesField img_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField anchor_jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField desc = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField native_jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    /**
     * Wraps a single repeated field of ShowElem. The class adds nothing else, so DiscoverTabItem
     * can embed a list as one message.
     */
    public static final class ShowItem extends MessageMicro<ShowItem> {
        public static final int SHOW_ELEM_FIELD_NUMBER = 1;
        /**
         * Tag 10 is field 1 with wire type 2. The default is null, as for every repeated message
         * field.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"show_elem"}, new Object[]{null}, ShowItem.class);
        public final PBRepeatMessageField<ShowElem> show_elem = PBField.initRepeatMessage(ShowElem.class);
    }

    /**
     * The largest message here, with fifteen fields numbered 1 to 15. It mixes uint64 ids, uint32
     * varints (end_date, has_subscribe, default_color, status), byte strings and a trailing
     * embedded UserExtraInfo.
     */
    public static final class ShowElem extends MessageMicro<ShowElem> {
        public static final int ACTIVITY_IMG_URL_FIELD_NUMBER = 9;
        public static final int DEFAULT_COLOR_FIELD_NUMBER = 10;
        public static final int END_DATE_FIELD_NUMBER = 5;
        public static final int EXTRA_INFO_FIELD_NUMBER = 15;
        public static final int HAS_SUBSCRIBE_FIELD_NUMBER = 7;
        public static final int HEAD_IMG_URL_FIELD_NUMBER = 8;
        public static final int JUMP_URL_FIELD_NUMBER = 12;
        public static final int MORE_JUMP_URL_FIELD_NUMBER = 14;
        public static final int NICKNAME_FIELD_NUMBER = 6;
        public static final int SHOW_ID_FIELD_NUMBER = 2;
        public static final int SHOW_TYPE_LOGO_URL_FIELD_NUMBER = 11;
        public static final int START_DATE_FIELD_NUMBER = 4;
        public static final int STATUS_FIELD_NUMBER = 13;
        public static final int TITLE_FIELD_NUMBER = 3;
        public static final int UID_FIELD_NUMBER = 1;
        /**
         * The fifteen tags run in field order. The varint fields produce tags such as
         * default_color 80 (10*8+0) and status 104 (13*8+0). Byte and message fields add 2, for
         * example extra_info at 15*8+2 = 122.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 34, 40, 50, 56, 66, 74, 80, 90, 98, 104, 114, 122}, new String[]{"uid", "show_id", "title", "start_date", "end_date", "nickname", "has_subscribe", "head_img_url", "activity_img_url", "default_color", "show_type_logo_url", "jump_url", "status", "more_jump_url", "extra_info"}, new Object[]{0L, 0L, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, 0, ByteStringMicro.EMPTY, null}, ShowElem.class);
        public final PBUInt64Field uid = PBField.initUInt64(0);
        public final PBUInt64Field show_id = PBField.initUInt64(0);
        public final PBBytesField title = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField start_date = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * end_date is declared as uint32, while start_date above is bytes. This matches the
         * differing wire types, 40 and 34, in the map.
         */
        public final PBUInt32Field end_date = PBField.initUInt32(0);
        public final PBBytesField nickname = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field has_subscribe = PBField.initUInt32(0);
        public final PBBytesField head_img_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField activity_img_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field default_color = PBField.initUInt32(0);
        public final PBBytesField show_type_logo_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBUInt32Field status = PBField.initUInt32(0);
        public final PBBytesField more_jump_url = PBField.initBytes(ByteStringMicro.EMPTY);
        /**
         * Preset to an empty UserExtraInfo, like RecordItem.extra_info. Its null default in the
         * field map marks it as an embedded message.
         */
        public ilive_user_basic_info.UserExtraInfo extra_info = new ilive_user_basic_info.UserExtraInfo();
    }
}
