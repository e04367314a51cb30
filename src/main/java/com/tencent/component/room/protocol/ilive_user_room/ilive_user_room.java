/*
 * Protobuf message classes for two user-room exchanges: binding a user's uin (plus an info string)
 * to a room, and looking up a user's room id. Each nested class declares its fields as PB field
 * objects with zero or empty defaults. It also registers a static field map whose tag, name and
 * default arrays line up index by index, so entry i of each array describes the same field. The
 * FIELD_NUMBER constants give the protobuf field numbers that those tags encode.
 */
package com.tencent.component.room.protocol.ilive_user_room;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ilive_user_room {
    /**
     * Request with field 1 as the 64-bit uin and field 2 as a free-form string.
     */
    public static final class BindUserRoomIDReq extends MessageMicro<BindUserRoomIDReq> {

        public final PBUInt64Field uin = PBField.initUInt64(0L);

        public final PBStringField info = PBField.initString("");
        public static final int UIN_FIELD_NUMBER = 1;
        public static final int INFO_FIELD_NUMBER = 2;
        /**
         * Each tag is field number shifted left 3, OR the wire type: uin is 1<<3|0 = 8 (varint),
         * and info is 2<<3|2 = 18 (length-delimited string).
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{
            "uin", "info"
        }, new Object[]{0L, ""}, BindUserRoomIDReq.class);
    }

    /**
     * Reply to the bind request: a result code, the room id, seven other unsigned 32-bit values
     * and an error message string.
     */
    public static final class BindUserRoomIDRsp extends MessageMicro<BindUserRoomIDRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOMID_FIELD_NUMBER = 2;
        public static final int LOGO_FIELD_NUMBER = 3;
        public static final int AUTH_FIELD_NUMBER = 4;
        public static final int BEAUTY_FIELD_NUMBER = 5;
        public static final int HARD_CODED_FIELD_NUMBER = 6;
        public static final int PLAY_FIELD_NUMBER = 7;
        public static final int ERR_MSG_FIELD_NUMBER = 8;
        public static final int ROOM_MODE_FIELD_NUMBER = 9;
        public final PBUInt32Field result = PBField.initUInt32(0);

        public final PBUInt32Field roomid = PBField.initUInt32(0);

        public final PBUInt32Field logo = PBField.initUInt32(0);

        public final PBUInt32Field auth = PBField.initUInt32(0);

        public final PBUInt32Field beauty = PBField.initUInt32(0);

        public final PBUInt32Field hard_coded = PBField.initUInt32(0);

        public final PBUInt32Field play = PBField.initUInt32(0);

        public final PBStringField err_msg = PBField.initString("");

        public final PBUInt32Field room_mode = PBField.initUInt32(0);
        /**
         * Fields 1 to 7 and 9 are varints, so their tags step by 8 (8, 16, … 56, 72); err_msg is
         * field 8 as a string, giving 8<<3|2 = 66. Reordering one array without the others would
         * mismatch names, tags and defaults.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{8, 16, 24, 32, 40, 48, 56, 66, 72},
                new String[]{
                        "result", "roomid", "logo", "auth", "beauty", "hard_coded", "play", "err_msg", "room_mode"
                }, new Object[]{0, 0, 0, 0, 0, 0, 0, "", 0}, BindUserRoomIDRsp.class);
    }

    /**
     * Lookup request carrying only the uin as field 1, tag 8.
     */
    public static final class GetUserRoomIDReq extends MessageMicro<GetUserRoomIDReq> {

        public final PBUInt64Field uin = PBField.initUInt64(0L);
        public static final int UIN_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{
            "uin"
        }, new Object[]{0L}, GetUserRoomIDReq.class);
    }

    /**
     * Lookup reply: a result code (tag 8) and the room id (tag 16), both varints.
     */
    public static final class GetUserRoomIDRsp extends MessageMicro<GetUserRoomIDRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOMID_FIELD_NUMBER = 2;
        public final PBUInt32Field result = PBField.initUInt32(0);

        public final PBUInt32Field roomid = PBField.initUInt32(0);
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{
            "result", "roomid"
        }, new Object[]{0, 0}, GetUserRoomIDRsp.class);
    }
}
