/*
 * Declares protobuf messages for a group game in a live room. It holds request and reply pairs for
 * an anchor choosing fans, a fan applying, switching the game and reading that switch, paging the
 * apply list, and reading a pendant state, plus an ApplyUserInfo record nested in the list reply.
 * Each class exposes public field objects and a static field map whose parallel tag, name and
 * default arrays drive encoding and decoding in the MessageMicro base. No behavior lives here: a
 * caller fills a Req, sends it, and parses the bytes that come back into the matching Rsp.
 */
package com.tencent;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class ilive_group_game {

    public static final class AnchorChooseUserReq extends MessageMicro<AnchorChooseUserReq> {
        public static final int FANS_UID_FIELD_NUMBER = 1;
        public static final int GAME_URL_FIELD_NUMBER = 2;
        /**
         * fans_uid is a repeated uint64 at tag 8 (field 1, varint wire type), so each id is
         * written as its own tagged varint rather than packed. Its map default is the element
         * default, Long 0. Tag 18 is field 2, length-delimited, for the string game_url.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18}, new String[]{"fans_uid", "game_url"}, new Object[]{Long.valueOf(0), ""}, AnchorChooseUserReq.class);
        public final PBRepeatField<Long> fans_uid = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
        public final PBStringField game_url = PBField.initString("");
    }

    public static final class AnchorChooseUserRsp extends MessageMicro<AnchorChooseUserRsp> {
        public static final int FANS_UID_FIELD_NUMBER = 2;
        public static final int RET_FIELD_NUMBER = 1;
        /**
         * Here ret is field 1 and fans_uid is field 2, the reverse of the request, where fans_uid
         * is field 1. Field numbers cannot be copied between the two classes even though the names
         * match.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"ret", "fans_uid"}, new Object[]{Integer.valueOf(0), Long.valueOf(0)}, AnchorChooseUserRsp.class);
        public final PBRepeatField<Long> fans_uid = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
        public final PBUInt32Field ret = PBField.initUInt32(0);
    }

    public static final class ApplyUserInfo extends MessageMicro<ApplyUserInfo> {
        public static final int FANS_UID_FIELD_NUMBER = 1;
        public static final int GIFT_NUM_FIELD_NUMBER = 4;
        public static final int LOGO_URL_FIELD_NUMBER = 3;
        public static final int NICK_NAME_FIELD_NUMBER = 2;
        /**
         * logo_url is a bytes field at tag 26, so it reads back as a ByteStringMicro and not a
         * String, unlike nick_name at tag 18. gift_num is 64-bit and so takes a Long default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 26, 32}, new String[]{"fans_uid", "nick_name", "logo_url", "gift_num"}, new Object[]{Long.valueOf(0), "", ByteStringMicro.EMPTY, Long.valueOf(0)}, ApplyUserInfo.class);
        public final PBUInt64Field fans_uid = PBField.initUInt64(0);
        public final PBUInt64Field gift_num = PBField.initUInt64(0);
        public final PBBytesField logo_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBStringField nick_name = PBField.initString("");
    }

    public static final class FansApplyReq extends MessageMicro<FansApplyReq> {
        public static final int ANCHOR_UID_FIELD_NUMBER = 1;
        public static final int FANS_UID_FIELD_NUMBER = 2;
        public static final int OPER_FIELD_NUMBER = 3;
        /**
         * oper is a uint32 at tag 24 with an Integer default, while both ids are uint64 with Long
         * defaults; each boxed default follows its field's width.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uid", "fans_uid", "oper"}, new Object[]{Long.valueOf(0), Long.valueOf(0), 0}, FansApplyReq.class);
        public final PBUInt64Field anchor_uid = PBField.initUInt64(0);
        public final PBUInt64Field fans_uid = PBField.initUInt64(0);
        public final PBUInt32Field oper = PBField.initUInt32(0);
    }

    public static final class FansApplyRsp extends MessageMicro<FansApplyRsp> {
        public static final int RET_FIELD_NUMBER = 1;
        public static final int WAIT_NUM_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"ret", "wait_num"}, new Object[]{Integer.valueOf(0), Integer.valueOf(0)}, FansApplyRsp.class);
        public final PBUInt32Field ret = PBField.initUInt32(0);
        public final PBUInt32Field wait_num = PBField.initUInt32(0);
    }

    public static final class GameSwitchReq extends MessageMicro<GameSwitchReq> {
        public static final int ANCHOR_UID_FIELD_NUMBER = 1;
        public static final int GAME_SWITCH_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"anchor_uid", "game_switch"}, new Object[]{Long.valueOf(0), 0}, GameSwitchReq.class);
        public final PBUInt64Field anchor_uid = PBField.initUInt64(0);
        public final PBUInt32Field game_switch = PBField.initUInt32(0);
    }

    public static final class GameSwitchRsp extends MessageMicro<GameSwitchRsp> {
        public static final int RET_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"ret"}, new Object[]{Integer.valueOf(0)}, GameSwitchRsp.class);
        public final PBUInt32Field ret = PBField.initUInt32(0);
    }

    public static final class GetAnchorSwitchStateReq extends MessageMicro<GetAnchorSwitchStateReq> {
        public static final int ANCHOR_UID_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"anchor_uid"}, new Object[]{Long.valueOf(0)}, GetAnchorSwitchStateReq.class);
        public final PBUInt64Field anchor_uid = PBField.initUInt64(0);
    }

    public static final class GetAnchorSwitchStateRsp extends MessageMicro<GetAnchorSwitchStateRsp> {
        public static final int GAME_SWITCH_FIELD_NUMBER = 1;
        /**
         * This has the same name and type as game_switch in GameSwitchReq but is numbered 1
         * instead of 2, so one class's field map cannot decode the other's bytes.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"game_switch"}, new Object[]{0}, GetAnchorSwitchStateRsp.class);
        public final PBUInt32Field game_switch = PBField.initUInt32(0);
    }

    public static final class GetApplyListReq extends MessageMicro<GetApplyListReq> {
        public static final int ANCHOR_UID_FIELD_NUMBER = 1;
        public static final int NUM_FIELD_NUMBER = 3;
        public static final int START_FIELD_NUMBER = 2;
        /**
         * The map lists fields by tag, with start at 16 (field 2) and num at 24 (field 3), not in
         * the declaration order of the fields below. Both are unsigned 32-bit varints with a
         * default of 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24}, new String[]{"anchor_uid", "start", "num"}, new Object[]{Long.valueOf(0), 0, 0}, GetApplyListReq.class);
        public final PBUInt64Field anchor_uid = PBField.initUInt64(0);
        public final PBUInt32Field num = PBField.initUInt32(0);
        public final PBUInt32Field start = PBField.initUInt32(0);
    }

    public static final class GetApplyListRsp extends MessageMicro<GetApplyListRsp> {
        public static final int IS_END_FIELD_NUMBER = 2;
        public static final int RET_FIELD_NUMBER = 3;
        public static final int USER_INFO_FIELD_NUMBER = 1;
        /**
         * Tag 10 is field 1 with wire type 2, so each ApplyUserInfo entry is encoded as an
         * embedded length-delimited message. Its default is null because a repeated message has no
         * scalar default. is_end at 16 and ret at 24 are plain varints.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{10, 16, 24}, new String[]{"user_info", "is_end", "ret"}, new Object[]{null, 0, 0}, GetApplyListRsp.class);
        public final PBUInt32Field is_end = PBField.initUInt32(0);
        public final PBRepeatMessageField<ApplyUserInfo> user_info = PBField.initRepeatMessage(ApplyUserInfo.class);
        /**
         * ret is field 3 in this reply, while the other replies in this file that carry ret number
         * it as field 1.
         */
        public final PBUInt32Field ret = PBField.initUInt32(0);
    }

    public static final class GetPendantStateReq extends MessageMicro<GetPendantStateReq> {
        public static final int ANCHOR_UID_FIELD_NUMBER = 1;
        public static final int FANS_UID_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"anchor_uid", "fans_uid"}, new Object[]{Long.valueOf(0), Long.valueOf(0)}, GetPendantStateReq.class);
        public final PBUInt64Field anchor_uid = PBField.initUInt64(0);
        public final PBUInt64Field fans_uid = PBField.initUInt64(0);
    }

    public static final class GetPendantStateRsp extends MessageMicro<GetPendantStateRsp> {
        public static final int STATE_FIELD_NUMBER = 1;
        public static final int WAIT_NUM_FIELD_NUMBER = 2;
        /**
         * state and wait_num are uint32 varints at fields 1 and 2, both defaulting to 0. wait_num
         * has the same name and numbering as in FansApplyRsp, but nothing in the code links the
         * two classes.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"state", "wait_num"}, new Object[]{0, 0}, GetPendantStateRsp.class);
        public final PBUInt32Field state = PBField.initUInt32(0);
        public final PBUInt32Field wait_num = PBField.initUInt32(0);
    }
}
