/*
 * Declares protobuf message classes for a media stream: a stream status query and its reply, a
 * heartbeat request and its reply, and a record of media frame rates and loss. Each nested class
 * pairs public field objects with a static field map that the MessageMicro base uses to encode and
 * decode it, so the map and the fields must be changed together. No methods are defined here. A
 * caller fills a request's fields, serializes it, and parses the reply bytes into a new instance
 * of the matching response class.
 */
package com.tencent.MediaHeartBeat;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class MediaHeartBeat {

    public static final class GetStreamStatusReq extends MessageMicro<GetStreamStatusReq> {
        /**
         * Tag 8 is (1 << 3) | 0, meaning field number 1 with the varint wire type, which matches
         * UIN_FIELD_NUMBER; the Long 0 default mirrors the initUInt64(0) below.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8}, new String[]{"uin"}, new Object[]{Long.valueOf(0)}, GetStreamStatusReq.class);
        public static final int UIN_FIELD_NUMBER = 1;
        public final PBUInt64Field uin = PBField.initUInt64(0);
    }

    public static final class GetStreamStatusRsp extends MessageMicro<GetStreamStatusRsp> {
        public static final int CLIENT_TYPE_FIELD_NUMBER = 5;
        public static final int LIVE_TYPE_FIELD_NUMBER = 4;
        /**
         * The three arrays are parallel and ordered by tag, so index i pairs tag i, name i and
         * default i. Every tag here is field number times 8 plus wire type 0 (varint), so 48 is
         * field 6, roomid. The constants and fields are listed alphabetically instead, so their
         * order carries no meaning.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 40, 48}, new String[]{"result", "status", "play_start", "live_type", "client_type", "roomid"}, new Object[]{0, 0, 0, 0, 0, 0}, GetStreamStatusRsp.class);
        public static final int PLAY_START_FIELD_NUMBER = 3;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ROOMID_FIELD_NUMBER = 6;
        public static final int STATUS_FIELD_NUMBER = 2;
        public final PBUInt32Field client_type = PBField.initUInt32(0);
        public final PBUInt32Field live_type = PBField.initUInt32(0);
        public final PBUInt32Field play_start = PBField.initUInt32(0);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBUInt32Field roomid = PBField.initUInt32(0);
        public final PBUInt32Field status = PBField.initUInt32(0);
    }

    public static final class SendHeartBeatReq extends MessageMicro<SendHeartBeatReq> {
        public static final int CLIENT_TYPE_FIELD_NUMBER = 1;
        public static final int LIVE_TYPE_FIELD_NUMBER = 2;
        public static final int MASTER_UIN_FIELD_NUMBER = 6;
        /**
         * Tag 26 is (3 << 3) | 2, the length-delimited wire type used for bytes, so vinfo's
         * default is ByteStringMicro.EMPTY rather than 0. master_uin at tag 48 takes a Long
         * default because it is a 64-bit field.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 26, 32, 40, 48}, new String[]{"client_type", "live_type", "vinfo", "roomid", "sdk_type", "master_uin"}, new Object[]{0, 0, ByteStringMicro.EMPTY, 0, 0, 0L}, SendHeartBeatReq.class);
        public static final int ROOMID_FIELD_NUMBER = 4;
        public static final int SDK_TYPE_FIELD_NUMBER = 5;
        public static final int VINFO_FIELD_NUMBER = 3;
        public final PBUInt32Field client_type = PBField.initUInt32(0);
        public final PBUInt32Field live_type = PBField.initUInt32(0);
        public final PBUInt64Field master_uin = PBField.initUInt64(0);
        public final PBUInt32Field roomid = PBField.initUInt32(0);
        public final PBUInt32Field sdk_type = PBField.initUInt32(0);
        public final PBBytesField vinfo = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class SendHeartBeatRsp extends MessageMicro<SendHeartBeatRsp> {
        public static final int HB_INTERVAL_FIELD_NUMBER = 2;
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16}, new String[]{"result", "hb_interval"}, new Object[]{0, 1}, SendHeartBeatRsp.class);
        public static final int RESULT_FIELD_NUMBER = 1;
        /**
         * The default is 1 rather than 0, and the field map's default at tag 16 is also 1, so the
         * two must stay equal whenever either is changed.
         */
        public final PBUInt32Field hb_interval = PBField.initUInt32(1);
        public final PBUInt32Field result = PBField.initUInt32(0);
    }

    public static final class MediaInfo extends MessageMicro<MediaInfo> {
        public static final int AUDIO_CAP_FPS_FIELD_NUMBER = 3;
        public static final int AUDIO_SEND_FPS_FIELD_NUMBER = 4;
        public static final int INTERFACE_IP_FIELD_NUMBER = 5;
        /**
         * Tag 42 is (5 << 3) | 2, the length-delimited wire type, which carries the string
         * interface_ip with an empty-string default; every other tag in this map is a varint.
         */
        static final FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 16, 24, 32, 42, 48}, new String[]{"video_cap_fps", "video_send_fps", "audio_cap_fps", "audio_send_fps", "interface_ip", "lost_rate"}, new Object[]{0, 0, 0, 0, "", 0}, MediaInfo.class);
        public static final int LOST_RATE_FIELD_NUMBER = 6;
        public static final int VIDEO_CAP_FPS_FIELD_NUMBER = 1;
        public static final int VIDEO_SEND_FPS_FIELD_NUMBER = 2;
        public final PBUInt32Field audio_cap_fps = PBField.initUInt32(0);
        public final PBUInt32Field audio_send_fps = PBField.initUInt32(0);
        public final PBStringField interface_ip = PBField.initString("");
        public final PBUInt32Field lost_rate = PBField.initUInt32(0);
        public final PBUInt32Field video_cap_fps = PBField.initUInt32(0);
        public final PBUInt32Field video_send_fps = PBField.initUInt32(0);
    }
}
