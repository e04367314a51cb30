/*
 * Describes the binary push envelope that PushCenter parses. A PushPkgList carries a sub-room
 * number and a repeated list of PushPkg entries, and each entry holds a command number and an
 * opaque byte payload. PushCenter forwards every payload under its own command, tagged with the
 * list's sub-room.
 */
package com.tencent.component.account.impl.protocol.shit;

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
		 * Tag 8 is field 1 as a varint, and tag 18 is field 2 as length-delimited bytes.
		 */
		static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
				.initFieldMap(new int[] { 8, 18 }, new java.lang.String[] {
						"cmd", "data" }, new java.lang.Object[] {
						Integer.valueOf(0), ByteStringMicro.EMPTY },
						PushPkg.class);
		public final PBUInt32Field cmd = PBField.initUInt32(0);
		public final PBBytesField data = PBField
				.initBytes(ByteStringMicro.EMPTY);
	}

	public static final class PushPkgList extends MessageMicro<PushPkgList> {
		public static final int LIST_FIELD_NUMBER = 1;
		public static final int SUBROOM_FIELD_NUMBER = 2;
		/**
		 * The repeated list has a null default and starts empty; tag 16 makes subroom a varint.
		 */
		static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
				.initFieldMap(new int[] { 10, 16 }, new java.lang.String[] {
						"list", "subroom" }, new java.lang.Object[] { null,
						Integer.valueOf(0) }, PushPkgList.class);
		public final PBRepeatMessageField<Oldpushhead.PushPkg> list = PBField
				.initRepeatMessage(Oldpushhead.PushPkg.class);
		public final PBUInt32Field subroom = PBField.initUInt32(0);
	}
}
