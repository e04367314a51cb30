/*
 * Declares one protobuf response message with two string fields, type and count, both defaulting
 * to the empty string.
 */
package com.tencent.account_customized.impl.protocol.shit;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;

public final class RedPoint {

    public static final class Rsp extends MessageMicro<Rsp> {
        public static final int COUNT_FIELD_NUMBER = 2;
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Even count is carried as a string: tag 18 is field 2 with wire type 2.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {10, 18}, new String[] {"type", "count"}, new Object[] {"", ""}, Rsp.class);
        public final PBStringField type = PBField.initString("");
        public final PBStringField count = PBField.initString("");
    }
}
