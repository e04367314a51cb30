/*
 * Defines three protobuf message classes on the MessageMicro library. ReqBody carries a 64-bit
 * uin, a 32-bit client_ip and a media_type. RspBody holds three repeated lists of AddrInfo ip/port
 * pairs: one general list, one for audio and one for video. In each class, the static __fieldMap__
 * arrays of tags, names and defaults line up index by index with the declared PBField members, and
 * each *_FIELD_NUMBER constant matches the field number inside its tag.
 */
package com.tencent.voicebalance;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class VoiceBalance {
    public final static class ReqBody extends MessageMicro<ReqBody> {
        public static final int MEDIA_TYPE_AUDIO = 1;
        public static final int MEDIA_TYPE_VIDEO = 2;
        /**
         * Values for media_type; AUDIO_AND_VIDEO (3) numerically equals AUDIO | VIDEO (1 | 2).
         */
        public static final int MEDIA_TYPE_AUDIO_AND_VIDEO = 3;

        public final PBUInt64Field uin = PBField.initUInt64(0L);
        public final PBUInt32Field client_ip = PBField.initUInt32(0);
        public final PBUInt32Field media_type = PBField.initUInt32(0);

        public final static int UIN_FIELD_NUMBER = 1;
        public final static int CLIENT_IP_FIELD_NUMBER = 2;
        public final static int MEDIA_TYPE_FIELD_NUMBER = 3;
        /**
         * Each tag is the field number shifted left three bits plus the wire type, so 8, 16 and 24
         * are fields 1 to 3 as varints (type 0); all three default to 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{8, 16, 24},
                new String[]{"uin", "client_ip", "media_type"},
                new Object[]{0L, 0, 0},
                ReqBody.class);
    }

    public final static class RspBody extends MessageMicro<RspBody> {
        public final PBRepeatMessageField<AddrInfo> rpt_addr_info =
                PBField.initRepeatMessage(AddrInfo.class);
        public final PBRepeatMessageField<AddrInfo> rpt_addr_info_audio =
                PBField.initRepeatMessage(AddrInfo.class);
        public final PBRepeatMessageField<AddrInfo> rpt_addr_info_video =
                PBField.initRepeatMessage(AddrInfo.class);
        public final static int RPT_ADDR_INFO_FIELD_NUMBER = 1;
        public final static int RPT_ADDR_INFO_AUDIO_FIELD_NUMBER = 2;
        public final static int RPT_ADDR_INFO_VIDEO_FIELD_NUMBER = 3;
        /**
         * Tags 10, 18 and 26 are fields 1 to 3 with wire type 2 (length-delimited), so each
         * AddrInfo is written as an embedded message; the defaults are null.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{10, 18, 26},
                new String[]{"rpt_addr_info", "rpt_addr_info_audio", "rpt_addr_info_video"},
                new Object[]{null, null, null},
                RspBody.class);
    }

    public final static class AddrInfo extends MessageMicro<AddrInfo> {
        public final PBUInt32Field ip = PBField.initUInt32(0);
        public final PBUInt32Field port = PBField.initUInt32(0);

        public final static int IP_FIELD_NUMBER = 1;
        public final static int PORT_FIELD_NUMBER = 2;
        /**
         * Fields 1 and 2 as varints (tags 8 and 16), both defaulting to 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[]{8, 16}, new String[]{"ip", "port"}, new Object[]{0, 0}, AddrInfo.class);
    }

}
