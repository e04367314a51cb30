/*
 * Protobuf message classes built on MessageMicro for a user configuration exchange. The request
 * carries a user id, a business id, a list of keys and a version. The response carries a result
 * code, a message, the same two ids and a list of data entries. Both lists hold CommonKV entries,
 * which pair a numeric index with a string value.
 */
package com.tencent.config;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class SwitchConfig {
    public static final class UserConfigDataRsp
            extends MessageMicro<UserConfigDataRsp> {
        /**
         * Each field number equals its tag in the field map shifted right by three, so buzId 4
         * corresponds to tag 32.
         */
        public static final int BUZID_FIELD_NUMBER = 4;
        public static final int DATAS_FIELD_NUMBER = 5;
        public static final int MSG_FIELD_NUMBER = 2;
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int UID_FIELD_NUMBER = 3;

        /**
         * The tag, name and default arrays are parallel by position. Each tag is (field number <<
         * 3) | wire type: 8 is field 1 as a varint, 18 is field 2 length-delimited, and 42 is
         * field 5 length-delimited. The repeated datas field has a null default because a list has
         * no scalar default.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(
                        new int[]{8, 18, 24, 32, 42}, new String[]{
                                "result", "msg", "uid", "buzId", "datas"},
                        new Object[]{Integer.valueOf(0), "", Long.valueOf(0L),
                                Long.valueOf(0L), null}, UserConfigDataRsp.class);
        public final PBUInt32Field result = PBField.initUInt32(0);
        public final PBStringField msg = PBField.initString("");
        public final PBUInt64Field uid = PBField.initUInt64(0L);
        public final PBUInt64Field buzId = PBField.initUInt64(0L);
        public final PBRepeatMessageField<SwitchConfig.CommonKV> datas = PBField
                .initRepeatMessage(SwitchConfig.CommonKV.class);
    }

    public static final class UserConfigDataReq
            extends MessageMicro<UserConfigDataReq> {
        public static final int BUZID_FIELD_NUMBER = 2;
        public static final int KEYS_FIELD_NUMBER = 3;
        public static final int UID_FIELD_NUMBER = 1;
        public static final int VERSION_FIELD_NUMBER = 4;

        /**
         * Tag 26 is field 3, keys, encoded as length-delimited messages (3 << 3 | 2). Tag 32 is
         * field 4, version, encoded as a varint.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(
                        new int[]{8, 16, 26, 32}, new String[]{
                                "uid", "buzId", "keys", "version"},
                        new Object[]{Long.valueOf(0L), Long.valueOf(0L), null,
                                Integer.valueOf(0)}, UserConfigDataReq.class);

        public final PBUInt64Field uid = PBField.initUInt64(0L);
        public final PBUInt64Field buzId = PBField.initUInt64(0L);
        public final PBRepeatMessageField<SwitchConfig.CommonKV> keys = PBField
                .initRepeatMessage(SwitchConfig.CommonKV.class);
        public final PBUInt32Field version = PBField.initUInt32(0);
    }

    public static final class CommonKV
            extends MessageMicro<CommonKV> {
        public static final int INDEXID_FIELD_NUMBER = 1;
        public static final int VALUE_FIELD_NUMBER = 2;

        /**
         * Tag 8 is indexId, field 1, as a varint. Tag 18 is value, field 2, as a length-delimited
         * string.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[]{8, 18}, new String[]{
                        "indexId", "value"}, new Object[]{Integer.valueOf(0), ""}, CommonKV.class);
        public final PBUInt32Field indexId = PBField.initUInt32(0);
        public final PBStringField value = PBField.initString("");
    }
}
