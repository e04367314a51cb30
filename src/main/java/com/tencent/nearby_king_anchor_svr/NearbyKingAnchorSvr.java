/*
 * Declares two wire messages, a request and its reply. The request carries only an unsigned appid.
 * The reply carries a result code, an error string, a join state, a limit count and several
 * activity texts and links. Each message class pairs public field objects, which hold the values,
 * with a static field map of tags, names and defaults that the message base class uses to read and
 * write them.
 */
package com.tencent.nearby_king_anchor_svr;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class NearbyKingAnchorSvr {

    public static final class GetAnchorInfoReq extends MessageMicro<GetAnchorInfoReq> {
        static final MessageMicro.FieldMap __fieldMap__;
        public static final int APPID_FIELD_NUMBER = 1;
        public final PBUInt32Field appid = PBField.initUInt32(0);

        static {
            // Each tag is the protobuf wire key, the field number times eight plus the wire type,
            // so 8 is field 1 (APPID) with wire type 0, a varint.
            int[] tags = new int[]{8};
            String[] names = new String[]{"appid"};
            Object[] defaults = new Object[]{Integer.valueOf(0)};
            __fieldMap__ = MessageMicro.initFieldMap(tags, names, defaults, GetAnchorInfoReq.class);
        }
    }

    public static final class GetAnchorInfoRsp extends MessageMicro<GetAnchorInfoRsp> {
        public static final int ACTIVE_CONTENT_FIELD_NUMBER = 6;
        public static final int ACTIVE_TITLE_FIELD_NUMBER = 5;
        public static final int ACTIVE_URL_FIELD_NUMBER = 4;
        public static final int BANNER_URL_FIELD_NUMBER = 8;
        public static final int ERR_MSG_FIELD_NUMBER = 2;
        public static final int JOIN_STATE_FIELD_NUMBER = 3;
        public static final int LIMIT_COUNT_FIELD_NUMBER = 7;
        public static final int RESULT_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBBytesField active_content = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBBytesField active_title = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBStringField active_url = PBField.initString("");
        public final PBStringField banner_url = PBField.initString("");
        public final PBStringField err_msg = PBField.initString("");
        public final PBUInt32Field join_state = PBField.initUInt32(0);
        public final PBUInt32Field limit_count = PBField.initUInt32(0);
        public final PBUInt32Field result = PBField.initUInt32(0);

        static {
            // The three arrays line up by position, so tag 42 (field 5, wire type 2,
            // length-delimited) belongs to active_title with an empty byte default. The bytes
            // fields take ByteStringMicro.EMPTY as their default and the string fields take an
            // empty string.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24, 34, 42, 50, 56, 66}, new String[]{"result", "err_msg", "join_state", "active_url", "active_title", "active_content", "limit_count", "banner_url"}, new Object[]{Integer.valueOf(0), "", Integer.valueOf(0), "", ByteStringMicro.EMPTY, ByteStringMicro.EMPTY, Integer.valueOf(0), ""}, GetAnchorInfoRsp.class);
        }
    }
}
