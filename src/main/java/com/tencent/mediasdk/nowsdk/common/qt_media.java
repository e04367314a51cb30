/*
 * Defines the constants and protobuf message classes of a media channel protocol: command codes,
 * sub-command codes, stream types, client types and error codes. It also defines a Head message
 * plus hello, enter, UDP-ping, leave and retransmission request bodies. Each message extends
 * MessageMicro, exposes final PB field objects with zero or empty defaults, and registers a static
 * __fieldMap__ built by MessageMicro.initFieldMap from parallel arrays of wire tags, field names
 * and defaults. Senders such as HostVideoServer set fields on a Head instance before packing a
 * packet.
 */
package com.tencent.mediasdk.nowsdk.common;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class qt_media {
    
    /**
     * The private constructor stops instantiation, since the class only groups static constants
     * and nested message types.
     */
    private qt_media() {
        // empty
    }

    /**
     * Command codes written into Head.uint32_cmd; HostVideoServer uses the video one for every
     * packet it sends.
     */
    public static final int MEDIA_CMD_AUDIO = 102;
    
    public static final int MEDIA_CMD_VIDEO = 103;

    /**
     * Sub-command codes written into Head.uint32_sub_cmd. HostVideoServer uses 6 for speed tests
     * and 7 for metadata. The values 1 to 7 and 65 are all distinct, even though 7 is declared
     * after the stream types.
     */
    public static final int MEDIA_SUB_CMD_ENTER = 1;
    
    public static final int MEDIA_SUB_CMD_HELLO = 2;
    
    public static final int MEDIA_SUB_CMD_PING_UDP = 3;
    
    public static final int MEDIA_SUB_CMD_DATA = 4;
    
    public static final int MEDIA_SUB_CMD_LEAVE = 5;
    
    public static final int MEDIA_SUB_CMD_TEST_SPEAD = 6;
    
    /**
     * Stream type values meant for Head.uint32_stream_type; they form a separate numbering from
     * the sub-commands, so equal numbers in the two sets do not clash.
     */
    public static final int STREAM_TYPE_AUDIO = 1;

    public static final int STREAM_TYPE_VIDEO = 2;

    public static final int STREAM_TYPE_AV = 3;

    public static final int MEDIA_SUB_CMD_METADATA = 7;
    
    /**
     * Pairs with RetransmissionReq, whose only field is a sequence number.
     */
    public static final int MEDIA_SUB_CMD_RETRANSMISSION = 65;
    
    /**
     * Client type codes for Head.uint32_client_type, in two ranges, 402 to 407 and 16017 to 16038;
     * nothing here selects one.
     */
    public static final int CLIENT_TYPE_IOS = 402;
    
    public static final int CLIENT_TYPE_ANDROID = 403;
    
    public static final int CLIENT_TYPE_WP = 404;
    
    public static final int CLIENT_TYPE_PC = 405;
    
    public static final int CLIENT_TYPE_MAC = 406;
    
    public static final int CLIENT_TYPE_Server = 407;

    public static final int CLIENT_TYPE_KONGYING_ANDROID = 16017;

    public static final int CLIENT_TYPE_KONGYING_IOS = 16018;

    public static final int CLIENT_TYPE_PC_WINDOWS = 16036;

    public static final int CLIENT_TYPE_PC_LINUX = 16037;

    public static final int CLIENT_TYPE_PC_MAC = 16038;

    /**
     * Error codes carried in Head.uint32_err_code next to str_err_msg; 0 is the success value, and
     * the other codes run from 1 to 11.
     */
    public static final int ERROR_CODE_OK = 0;

    public static final int ERROR_CODE_UNKNOWN_CMD = 1;

    public static final int ERROR_CODE_UNKNOWN_SUB_CMD = 2;

    public static final int ERROR_CODE_SEQ_DECRPT_FAILED = 3;

    public static final int ERROR_CODE_BODY_DECRPT_FAILED = 4;

    public static final int ERROR_CODE_GET_SIG_AND_KEY_FAILED = 5;

    public static final int ERROR_CODE_AUTHENTICATION_FAILED = 6;

    public static final int ERROR_CODE_CHANNEL_NOT_EXIST = 7;

    public static final int ERROR_CODE_UIN_NOT_ALLOW = 8;

    public static final int ERROR_CODE_UIN_VALID = 9;

    public static final int ERROR_CODE_STREAM_ID_VALID = 10;

    public static final int ERROR_CODE_STREAM_TYPE_VALID = 11;
    
    /**
     * Common header sent with each packet: protocol fields 1 to 14, covering command, sub-command,
     * sequence, identity, stream, body-encryption flag, error and a reserved bytes field.
     */
    public static final class Head extends MessageMicro<Head> {
        
        /**
         * These field numbers must agree with the tags in __fieldMap__, where each tag is the
         * field number shifted left by three bits and combined with the wire type.
         */
        public static final int UINT32_VERSION_FIELD_NUMBER = 1;
        
        public static final int UINT32_CMD_FIELD_NUMBER = 2;
        
        public static final int UINT32_SUB_CMD_FIELD_NUMBER = 3;
        
        public static final int UINT32_SEQ_FIELD_NUMBER = 4;
        
        public static final int BYTES_ENC_SEQ_FIELD_NUMBER = 5;
        
        public static final int UINT64_UIN_FIELD_NUMBER = 6;
        
        public static final int UINT32_CLIENT_TYPE_FIELD_NUMBER = 7;
        
        public static final int UINT32_APP_ID_FIELD_NUMBER = 8;
        
        public static final int UINT64_STREAM_ID_FIELD_NUMBER = 9;
        
        public static final int UINT32_STREAM_TYPE_FIELD_NUMBER = 10;
        
        public static final int UINT32_IS_BODY_ENC_FIELD_NUMBER = 11;
        
        public static final int UINT32_ERR_CODE_FIELD_NUMBER = 12;
        
        public static final int STR_ERR_MSG_FIELD_NUMBER = 13;
        
        public static final int BYTES_RESERVED_FIELD_NUMBER = 14;
        
        /**
         * Every field is final, so its value changes through set, as HostVideoServer does with
         * uint32_cmd.set, rather than by reassigning the field.
         */
        public final PBUInt32Field uint32_version 
            = PBField.initUInt32(0);
        
        public final PBUInt32Field uint32_cmd 
            = PBField.initUInt32(0);
        
        public final PBUInt32Field uint32_sub_cmd 
            = PBField.initUInt32(0);
        
        public final PBUInt32Field uint32_seq 
            = PBField.initUInt32(0);
        
        /**
         * Bytes fields start as ByteStringMicro.EMPTY, so an unset field holds an empty value
         * instead of null.
         */
        public final PBBytesField bytes_enc_seq 
            = PBField.initBytes(ByteStringMicro.EMPTY);
        
        /**
         * Uin and stream id are 64-bit fields, initialised with 0L, while the other numeric fields
         * are 32-bit.
         */
        public final PBUInt64Field uint64_uin 
            = PBField.initUInt64(0L);
        
        public final PBUInt32Field uint32_client_type 
            = PBField.initUInt32(0);
        
        public final PBUInt32Field uint32_app_id 
            = PBField.initUInt32(0);
        
        public final PBUInt64Field uint64_stream_id 
            = PBField.initUInt64(0L);
        
        public final PBUInt32Field uint32_stream_type 
            = PBField.initUInt32(0);
        
        /**
         * HostVideoServer sets this to 0 on the packets it builds, marking the body as not
         * encrypted.
         */
        public final PBUInt32Field uint32_is_body_enc 
            = PBField.initUInt32(0);
        
        public final PBUInt32Field uint32_err_code 
            = PBField.initUInt32(0);
        
        public final PBStringField str_err_msg 
            = PBField.initString("");
        
        public final PBBytesField bytes_reserved 
            = PBField.initBytes(ByteStringMicro.EMPTY);
        
        /**
         * The three arrays are parallel by index, so adding a field needs an entry at the same
         * position in all three. Each tag is field number << 3 | wire type: uint32_version gives
         * 1<<3|0 = 8, bytes_enc_seq gives 5<<3|2 = 42, and str_err_msg gives 13<<3|2 = 106.
         * Defaults must match the field type, such as 0L for the uint64 fields.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
            new int[] {
                8,
                16,
                24,
                32,
                42,
                48,
                56,
                64,
                72,
                80,
                88,
                96,
                106,
                114
            },
            new java.lang.String[] {
                "uint32_version", 
                "uint32_cmd", 
                "uint32_sub_cmd", 
                "uint32_seq", 
                "bytes_enc_seq", 
                "uint64_uin", 
                "uint32_client_type", 
                "uint32_app_id", 
                "uint64_stream_id", 
                "uint32_stream_type", 
                "uint32_is_body_enc", 
                "uint32_err_code", 
                "str_err_msg", 
                "bytes_reserved"
            },
            new java.lang.Object[] {
                0,
                0,
                0,
                0,
                ByteStringMicro.EMPTY,
                0L,
                0,
                0,
                0L,
                0,
                0,
                0,
                "",
                ByteStringMicro.EMPTY
            },
            Head.class);
        
    }
    
    /**
     * Hello request body: a timestamp, a signature, video and audio frame rates, bandwidth and bit
     * rate, as field numbers 1 to 6.
     */
    public static final class HelloReq extends MessageMicro<HelloReq> {
        
        public static final int UINT64_TIMESTAMP_FIELD_NUMBER = 1;
        
        public static final int BYTES_SIG_FIELD_NUMBER = 2;
        
        public static final int UINT32_VIDEO_FRAME_RATE_FIELD_NUMBER = 3;
        
        public static final int UINT32_AUDIO_FRAME_RATE_FIELD_NUMBER = 4;
        
        public static final int UINT32_BAND_WIDTH_FIELD_NUMBER = 5;
        
        public static final int UINT32_BIT_RATE_FIELD_NUMBER = 6;
        
        public final PBUInt64Field uint64_timestamp 
            = PBField.initUInt64(0L);
        
        public final PBBytesField bytes_sig 
            = PBField.initBytes(ByteStringMicro.EMPTY);
        
        public final PBUInt32Field uint32_video_frame_rate 
            = PBField.initUInt32(0);
        
        public final PBUInt32Field uint32_audio_frame_rate 
            = PBField.initUInt32(0);
        
        public final PBUInt32Field uint32_band_width 
            = PBField.initUInt32(0);
        
        public final PBUInt32Field uint32_bit_rate 
            = PBField.initUInt32(0);
        
        /**
         * Only bytes_sig uses the length-delimited wire type, giving tag 2<<3|2 = 18; the other
         * tags are field number times 8, for example 6<<3 = 48 for uint32_bit_rate.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
            new int[] {
                8,
                18,
                24,
                32,
                40,
                48
            },
            new java.lang.String[] {
                "uint64_timestamp", 
                "bytes_sig", 
                "uint32_video_frame_rate", 
                "uint32_audio_frame_rate", 
                "uint32_band_width", 
                "uint32_bit_rate"
            },
            new java.lang.Object[] {
                0L,
                ByteStringMicro.EMPTY,
                0,
                0,
                0,
                0
            },
            HelloReq.class);
        
    }
    
    /**
     * EnterReq, PingUdpReq and LeaveReq share one layout, a timestamp as field 1 and a signature
     * as field 2 with tags 8 and 18, but are separate classes so each sub-command has its own
     * type.
     */
    public static final class EnterReq extends MessageMicro<EnterReq> {
        
        public static final int UINT64_TIMESTAMP_FIELD_NUMBER = 1;
        
        public static final int BYTES_SIG_FIELD_NUMBER = 2;
        
        public final PBUInt64Field uint64_timestamp 
            = PBField.initUInt64(0L);
        
        public final PBBytesField bytes_sig 
            = PBField.initBytes(ByteStringMicro.EMPTY);
        
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
            new int[] {
                8,
                18
            },
            new java.lang.String[] {
                "uint64_timestamp", 
                "bytes_sig"
            },
            new java.lang.Object[] {
                0L,
                ByteStringMicro.EMPTY
            },
            EnterReq.class);
        
    }
    
    /**
     * Same two fields and tags as EnterReq; the difference lies only in the sub-command it is sent
     * with.
     */
    public static final class PingUdpReq extends MessageMicro<PingUdpReq> {
        
        public static final int UINT64_TIMESTAMP_FIELD_NUMBER = 1;
        
        public static final int BYTES_SIG_FIELD_NUMBER = 2;
        
        public final PBUInt64Field uint64_timestamp 
            = PBField.initUInt64(0L);
        
        public final PBBytesField bytes_sig 
            = PBField.initBytes(ByteStringMicro.EMPTY);
        
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
            new int[] {
                8,
                18
            },
            new java.lang.String[] {
                "uint64_timestamp", 
                "bytes_sig"
            },
            new java.lang.Object[] {
                0L,
                ByteStringMicro.EMPTY
            },
            PingUdpReq.class);
        
    }
    
    /**
     * Same two fields and tags as EnterReq; it differs only in the sub-command it accompanies.
     */
    public static final class LeaveReq extends MessageMicro<LeaveReq> {
        
        public static final int UINT64_TIMESTAMP_FIELD_NUMBER = 1;
        
        public static final int BYTES_SIG_FIELD_NUMBER = 2;
        
        public final PBUInt64Field uint64_timestamp 
            = PBField.initUInt64(0L);
        
        public final PBBytesField bytes_sig 
            = PBField.initBytes(ByteStringMicro.EMPTY);
        
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
            new int[] {
                8,
                18
            },
            new java.lang.String[] {
                "uint64_timestamp", 
                "bytes_sig"
            },
            new java.lang.Object[] {
                0L,
                ByteStringMicro.EMPTY
            },
            LeaveReq.class);
        
    }
    
    /**
     * Retransmission request body holding a single sequence number as field 1.
     */
    public static final class RetransmissionReq extends MessageMicro<RetransmissionReq> {
        
        public static final int UINT32_SEQ_FIELD_NUMBER = 1;
        
        public final PBUInt32Field uint32_seq 
            = PBField.initUInt32(0);
        
        /**
         * Single-entry field map: tag 8 is 1<<3 with the varint wire type, with default 0.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
            new int[] {
                8
            },
            new java.lang.String[] {
                "uint32_seq"
            },
            new java.lang.Object[] {
                0
            },
            RetransmissionReq.class);
        
    }
    
}
