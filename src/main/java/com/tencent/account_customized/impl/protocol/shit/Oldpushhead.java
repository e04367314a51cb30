/*
 * Declares a packet message that pairs a numeric command with raw bytes, and a list message that
 * repeats those packets alongside one numeric value, so one list carries several command/payload
 * pairs.
 */
package com.tencent.account_customized.impl.protocol.shit;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class Oldpushhead {

    public static final class PushPkg extends MessageMicro<PushPkg> {
        public static final int CMD_FIELD_NUMBER = 1;
        public static final int DATA_FIELD_NUMBER = 2;
        /**
         * The bytes field defaults to ByteStringMicro.EMPTY, and tag 18 (2<<3|2) marks it
         * length-delimited.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {8, 18}, new String[] {"cmd", "data"}, new Object[] {0, ByteStringMicro.EMPTY}, PushPkg.class);
        public final PBUInt32Field cmd = PBField.initUInt32(0);
        public final PBBytesField data = PBField.initBytes(ByteStringMicro.EMPTY);
    }

    public static final class PushPkgList extends MessageMicro<PushPkgList> {
        public static final int LIST_FIELD_NUMBER = 1;
        public static final int SUBROOM_FIELD_NUMBER = 2;
        /**
         * Tag 10 is field 1 with wire type 2, so each packet in list is its own length-delimited
         * entry, with a null default as for other message fields.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {10, 16}, new String[] {"list", "subroom"}, new Object[] {null, 0}, PushPkgList.class);
        public final PBRepeatMessageField<PushPkg> list = PBField.initRepeatMessage(PushPkg.class);
        public final PBUInt32Field subroom = PBField.initUInt32(0);
    }
}
