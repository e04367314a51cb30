/*
 * Protobuf message types for a heartbeat exchange. HeartbeatReq carries a uid, client type, client
 * version and sequence number, and HeartbeatRsp carries a sequence number and a next_time value.
 * Each class describes its fields twice: as typed PBField members and as a static field map built
 * by MessageMicro.initFieldMap.
 */
package com.tencent.component.account.impl.protocol;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

@SuppressWarnings("unused")
public final class HeartBeatProtocol {

	/**
	 * Message HeartbeatReq ...
	 */
	public static final class HeartbeatReq extends MessageMicro<HeartbeatReq> {

		/**
		 * Message HeartbeatReq Fields ...
		 */
		public static final int UID_FIELD_NUMBER = 1;

		public static final int CLIENT_TYPE_FIELD_NUMBER = 2;

		public static final int CLIENT_VERSION_FIELD_NUMBER = 3;

		public static final int HEARTBEAT_SEQ_FIELD_NUMBER = 4;

		/**
		 * Each tag is the protobuf field number shifted left three bits plus wire type 0 (varint),
		 * so field 4 gives 4 << 3 = 32. Names and defaults follow the same order as the tags, with
		 * 0L for the 64-bit uid.
		 */
		static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
				new int[] { 8, 16, 24, 32 }, new java.lang.String[] { "uid", "client_type", "client_version", "heartbeat_seq" },
				new java.lang.Object[] { 0L, 0, 0, 0 }, HeartbeatReq.class);

		/**
		 * The only 64-bit field in the request, matching the 0L default above.
		 */
		public final PBUInt64Field uid = PBField.initUInt64(0L);

		public final PBUInt32Field client_type = PBField.initUInt32(0);

		public final PBUInt32Field client_version = PBField.initUInt32(0);

		public final PBUInt32Field heartbeat_seq = PBField.initUInt32(0);
	}

	/**
	 * Message HeartbeatRsp ...
	 */
	public static final class HeartbeatRsp extends MessageMicro<HeartbeatRsp> {

		/**
		 * Message HeartbeatRsp Fields ...
		 */
		public static final int HEARTBEAT_SEQ_FIELD_NUMBER = 1;

		public static final int NEXT_TIME_FIELD_NUMBER = 2;

		/**
		 * Same layout: field 1 has tag 8 and field 2 has tag 16. next_time's default 0L matches
		 * its 64-bit type.
		 */
		static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 },
				new java.lang.String[] { "heartbeat_seq", "next_time" }, new java.lang.Object[] { 0, 0L }, HeartbeatRsp.class);

		public final PBUInt32Field heartbeat_seq = PBField.initUInt32(0);

		/**
		 * Unlike the request, the 64-bit field here is the second field.
		 */
		public final PBUInt64Field next_time = PBField.initUInt64(0L);
	}

}
