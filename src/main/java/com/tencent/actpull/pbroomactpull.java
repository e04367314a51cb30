/*
 * Defines the protobuf messages for room activity notifications. One request carries a room id,
 * and its response carries a result code plus a repeated list of ActNotification entries. Another
 * message pairs a room id with a repeated list of activity key strings. A third request carries
 * one activity key, a repeated list of room ids and a data string, and is answered by a result
 * code and a message. Every class builds its static field map from parallel arrays of tags, names
 * and defaults that line up with its public field declarations.
 */
package com.tencent.actpull;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class pbroomactpull {

    public static final class RoomNotification extends MessageMicro<RoomNotification> {
        public static final int ACT_KEYS_FIELD_NUMBER = 2;
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        /**
         * act_keys is repeated, yet its map default is a single empty string, the default of its
         * element kind.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {8, 18}, new String[] {"room_id", "act_keys"}, new Object[] {0, ""}, RoomNotification.class);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
        public final PBRepeatField<String> act_keys = PBField.initRepeat(PBStringField.__repeatHelper__);
    }

    public static final class NotifyUpdateDataRsp extends MessageMicro<NotifyUpdateDataRsp> {
        public static final int MSG_FIELD_NUMBER = 2;
        public static final int RESULT_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {8, 18}, new String[] {"result", "msg"}, new Object[] {0, ""}, NotifyUpdateDataRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBStringField msg = PBField.initString("");
    }

    public static final class NotifyUpdateDataReq extends MessageMicro<NotifyUpdateDataReq> {
        public static final int ACT_KEY_FIELD_NUMBER = 1;
        public static final int DATA_FIELD_NUMBER = 3;
        public static final int ROOM_ID_FIELD_NUMBER = 2;
        /**
         * The field map lists act_key first with tag 10 (1<<3|2), then room_id with tag 16
         * (2<<3|0) and data with tag 26. The array order follows field numbers, not the order of
         * the constants above.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {10, 16, 26}, new String[] {"act_key", "room_id", "data"}, new Object[] {"", 0, ""}, NotifyUpdateDataReq.class);
        public final PBStringField act_key = PBField.initString("");
        /**
         * Unlike the singular room_id in GetActNotificationReq, this field holds a list of
         * unsigned 32-bit room ids exposed as Integer elements.
         */
        public final PBRepeatField<Integer> room_id = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
        public final PBStringField data = PBField.initString("");
    }

    public static final class GetActNotificationRsp extends MessageMicro<GetActNotificationRsp> {
        public static final int NOTIFICATION_FIELD_NUMBER = 2;
        public static final int RESULT_FIELD_NUMBER = 1;
        /**
         * notification is a repeated embedded message, so its default is null, while result
         * defaults to 0 as a varint at tag 8.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {8, 18}, new String[] {"result", "notification"}, new Object[] {0, null}, GetActNotificationRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBRepeatMessageField<ActNotification> notification = PBField.initRepeatMessage(ActNotification.class);
    }

    public static final class GetActNotificationReq extends MessageMicro<GetActNotificationReq> {
        public static final int ROOM_ID_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {8}, new String[] {"room_id"}, new Object[] {0}, GetActNotificationReq.class);
        public final PBUInt32Field room_id = PBField.initUInt32(0);
    }

    /**
     * Field numbers run from 1 to 16 with no gaps, and the field map lists them in that numeric
     * order, which also matches the declaration order below.
     */
    public static final class ActNotification extends MessageMicro<ActNotification> {
        public static final int ACT_ID_FIELD_NUMBER = 1;
        public static final int ACT_KEY_FIELD_NUMBER = 11;
        public static final int ACT_NAME_FIELD_NUMBER = 7;
        public static final int ACT_TYPE_FIELD_NUMBER = 8;
        public static final int CLOSE_BTN_SWITCH_FIELD_NUMBER = 9;
        public static final int DATA_FIELD_NUMBER = 16;
        public static final int ETIME_FIELD_NUMBER = 6;
        public static final int JUMP_URL_FIELD_NUMBER = 4;
        public static final int MATCH_ROLE_FIELD_NUMBER = 13;
        public static final int MATCH_VER_FIELD_NUMBER = 14;
        public static final int META_FIELD_NUMBER = 15;
        public static final int PIC_FIELD_NUMBER = 3;
        public static final int PRIORITY_FIELD_NUMBER = 2;
        public static final int ROOM_IDS_FIELD_NUMBER = 10;
        public static final int SHIELD_TYPE_FIELD_NUMBER = 12;
        public static final int STIME_FIELD_NUMBER = 5;
        /**
         * Tags above 127 take two bytes on the wire: data is 16<<3|2 = 130, while meta at 15<<3|2
         * = 122 still fits in one. stime and etime take 0L defaults to match their 64-bit kind,
         * and every other numeric default is int 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {8, 16, 26, 34, 40, 48, 58, 64, 72, 80, 90, 96, 104, 112, 122, 130}, new String[] {"act_id", "priority", "pic", "jump_url", "stime", "etime", "act_name", "act_type", "close_btn_switch", "room_ids", "act_key", "shield_type", "match_role", "match_ver", "meta", "data"}, new Object[] {0, 0, "", "", 0L, 0L, "", 0, 0, 0, "", 0, 0, 0, "", ""}, ActNotification.class);
        public final PBUInt32Field act_id = PBField.initUInt32(0);
        public final PBUInt32Field priority = PBField.initUInt32(0);
        public final PBStringField pic = PBField.initString("");
        public final PBStringField jump_url = PBField.initString("");
        public final PBUInt64Field stime = PBField.initUInt64(0);
        public final PBUInt64Field etime = PBField.initUInt64(0);
        public final PBStringField act_name = PBField.initString("");
        public final PBUInt32Field act_type = PBField.initUInt32(0);
        public final PBUInt32Field close_btn_switch = PBField.initUInt32(0);
        /**
         * room_ids is field 10 with tag 80 (10<<3|0), a repeated list of unsigned 32-bit ids whose
         * map default is the element default 0.
         */
        public final PBRepeatField<Integer> room_ids = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
        public final PBStringField act_key = PBField.initString("");
        public final PBUInt32Field shield_type = PBField.initUInt32(0);
        public final PBUInt32Field match_role = PBField.initUInt32(0);
        public final PBUInt32Field match_ver = PBField.initUInt32(0);
        public final PBStringField meta = PBField.initString("");
        public final PBStringField data = PBField.initString("");
    }
}
