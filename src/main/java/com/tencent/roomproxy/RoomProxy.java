/*
 * Declares protobuf-micro message classes for room proxy calls: setting a video switch, fetching
 * live room info, and sending a public chat message. Each nested class exposes its fields as
 * public PBField objects, pairs them with FIELD_NUMBER constants, and builds a static FieldMap
 * with MessageMicro.initFieldMap from wire tags, field names, default values and the class. The
 * live info and chat messages each wrap a single nested message from VideoStateProtos or
 * ProtocalChatMsg.
 */
package com.tencent.roomproxy;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.pb.ProtocalChatMsg;
import com.tencent.qt.base.protocol.VideoStateProtos;

/**
 * Acts only as a container; every message is a static nested class, so it can be referenced as
 * RoomProxy.X without an outer instance.
 */
public final class RoomProxy {
    /**
     * 设置视频开关请求
     */
    public final static class SetVideoSwitchReq extends MessageMicro<SetVideoSwitchReq> {
        // 直播房间号
        public final PBUInt32Field roomid = PBField.initUInt32(0);
        // 操作类型
        public final PBUInt32Field oper_type = PBField.initUInt32(0);
        // 直播类型
        public final PBUInt32Field live_type = PBField.initUInt32(0);
        // 视频签名串
        public final PBBytesField video_sig = PBField.initBytes(ByteStringMicro.EMPTY);
        // 房间密码
        public final PBBytesField passwd = PBField.initBytes(ByteStringMicro.EMPTY);

        /**
         * Field numbers 1 to 5 follow declaration order, and the tags in the field map below are
         * derived from them, so the two must change together.
         */
        public static final int ROOMID_FIELD_NUMBER = 1;
        public static final int OPER_TYPE_FIELD_NUMBER = 2;
        public static final int LIVE_TYPE_FIELD_NUMBER = 3;
        public static final int VIDEO_SIG_FIELD_NUMBER = 4;
        public static final int PASSWD_FIELD_NUMBER = 5;

        /**
         * Each tag is the protobuf key (fieldNumber << 3) | wireType: roomid is 1<<3|0 = 8 for a
         * varint, and video_sig is 4<<3|2 = 34 for length-delimited bytes. The three arrays are
         * parallel, so the tag, name and default at one index describe the same field, and the
         * defaults 0 and EMPTY match the initUInt32 and initBytes values above.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{8, 16, 24, 34, 42},
                new String[]{"roomid", "oper_type", "live_type", "video_sig", "passwd"},
                new Object[]{0, 0, 0, ByteStringMicro.EMPTY, ByteStringMicro.EMPTY},
                SetVideoSwitchReq.class);
    }

    /**
     * 设置视频开关响应
     */
    public final static class SetVideoSwitchRsp extends MessageMicro<SetVideoSwitchRsp> {
        // 用户性别
        public final PBUInt32Field user_gender = PBField.initUInt32(0);
        // 角色类型
        public final PBUInt32Field user_type = PBField.initUInt32(0);
        // 用户头像时间戳
        public final PBUInt32Field user_logo_ts = PBField.initUInt32(0);
        // 用户昵称
        public final PBBytesField nickname = PBField.initBytes(ByteStringMicro.EMPTY);
        // 当前时间戳
        public final PBUInt32Field cur_ts = PBField.initUInt32(0);
        // 视频编号
        public final PBUInt32Field vid = PBField.initUInt32(0);

        /**
         * Field numbers 1 to 6; nickname at 4 is the only bytes field, which is why its tag below
         * uses wire type 2.
         */
        public static final int USER_GENDER_FIELD_NUMBER = 1;
        public static final int USER_TYPE_FIELD_NUMBER = 2;
        public static final int USER_LOGO_TS_FIELD_NUMBER = 3;
        public static final int NICKNAME_FIELD_NUMBER = 4;
        public static final int CUR_TS_FIELD_NUMBER = 5;
        public static final int VID_FIELD_NUMBER = 6;

        /**
         * The tags 8, 16, 24, 40 and 48 are varints for fields 1, 2, 3, 5 and 6 (for example,
         * cur_ts is 5<<3|0 = 40), while nickname is 4<<3|2 = 34.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{8, 16, 24, 34, 40, 48},
                new String[]{"user_gender", "user_type", "user_logo_ts", "nickname", "cur_ts", "vid"},
                new Object[]{0, 0, 0, ByteStringMicro.EMPTY, 0, 0},
                SetVideoSwitchRsp.class);
    }

    /**
     * 获取直播间信息请求
     */
    public final static class GetLiveInfoReq extends MessageMicro<GetLiveInfoReq> {
        // 获取视频信息请求
        public VideoStateProtos.GetRoomVideoInfoReq get_videoinfo_req = new VideoStateProtos.GetRoomVideoInfoReq();

        /**
         * Unlike the scalar fields above, this embedded message field is not final, so it can be
         * reassigned.
         */
        public static final int GET_VIDEOINFO_REQ_FIELD_NUMBER = 1;

        /**
         * Tag 10 is 1<<3|2, which makes field 1 a length-delimited embedded message; the map
         * default is null, although the field itself starts as a new, empty GetRoomVideoInfoReq.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{10},
                new String[]{"get_videoinfo_req"},
                new Object[]{null},
                GetLiveInfoReq.class);
    }

    /**
     * 获取直播间信息响应
     */
    public final static class GetLiveInfoRsp extends MessageMicro<GetLiveInfoRsp> {
        // 获取视频信息响应
        public VideoStateProtos.GetRoomVideoInfoRes get_videoinfo_rsp = new VideoStateProtos.GetRoomVideoInfoRes();

        public static final int GET_VIDEOINFO_RSP_FIELD_NUMBER = 1;

        /**
         * Same layout as GetLiveInfoReq: one embedded message at field 1 under tag 10, with a null
         * default in the map.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{10},
                new String[]{"get_videoinfo_rsp"},
                new Object[]{null},
                GetLiveInfoRsp.class);
    }
    /**
     * 发公聊消息请求
     */
    public final static class PublicChatReq extends MessageMicro<PublicChatReq> {
        // 公聊消息的具体内容
        public ProtocalChatMsg.PublicChatMsgReq chat_req = new ProtocalChatMsg.PublicChatMsgReq();

        public static final int CHAT_REQ_FIELD_NUMBER = 1;

        /**
         * A single embedded chat request at field 1; tag 10 marks it as length-delimited.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{10},
                new String[]{"chat_req"},
                new Object[]{null},
                PublicChatReq.class);
    }

    /**
     * 发公聊消息应答
     */
    public final static class PublicChatRsp extends MessageMicro<PublicChatRsp> {
        // 应答
        public ProtocalChatMsg.PublicChatMsgRsp chat_rsp = new ProtocalChatMsg.PublicChatMsgRsp();

        public static final int CHAT_RSP_FIELD_NUMBER = 1;

        /**
         * Mirrors PublicChatReq: the embedded chat response is field 1 under tag 10.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{10},
                new String[]{"chat_rsp"},
                new Object[]{null},
                PublicChatRsp.class);
    }
}
