/*
 * Declares a request and reply for a count lookup. The request holds one unsigned appid, and the
 * reply returns a result code, an error string, the count and a tips string. Each class is bound
 * to the message base class through a static map of tags, names and defaults.
 */
package com.tencent.nearby_king_audience_svr;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class NearbyKingAudienceSvr {

    public static final class GetSubscribeCountReq extends MessageMicro<GetSubscribeCountReq> {
        public static final int APPID_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field appid = PBField.initUInt32(0);

        static {
            // The appid sits at field number 2, not 1, so its tag is 2 times 8 plus wire type 0,
            // which gives 16; a peer must use the same field number to read it.
            int[] tags = new int[]{16};
            String[] names = new String[]{"appid"};
            Object[] defaults = new Object[]{Integer.valueOf(0)};
            __fieldMap__ = MessageMicro.initFieldMap(tags, names, defaults, GetSubscribeCountReq.class);
        }
    }

    public static final class GetSubscribeCountRsp extends MessageMicro<GetSubscribeCountRsp> {
        public static final int COUNT_FIELD_NUMBER = 3;
        public static final int ERR_MSG_FIELD_NUMBER = 2;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int TIPS_FIELD_NUMBER = 4;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field count = PBField.initUInt32(0);
        public final PBStringField err_msg = PBField.initString("");
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBStringField tips = PBField.initString("");

        static {
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{8, 18, 24, 34}, new String[]{"result", "err_msg", "count", "tips"}, new Object[]{Integer.valueOf(0), "", Integer.valueOf(0), ""}, GetSubscribeCountRsp.class);
        }
    }
}
