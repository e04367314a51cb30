/*
 * Defines the heartbeat request and reply messages for the protobuf micro runtime.
 * HeartbeatManager fills a request with uid, client type, version and sequence, and reads
 * next_time from the reply as the seconds until the next beat.
 */
package com.tencent.account_customized.impl.protocol;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class HeartBeatProtocol {

    public static final class HeartbeatReq  extends MessageMicro<HeartbeatReq>
    {
      public static final int HEARTBEAT_SEQ_FIELD_NUMBER = 4;
      public static final int CLIENT_TYPE_FIELD_NUMBER = 2;
      public static final int UID_FIELD_NUMBER = 1;
      public static final int CLIENT_VERSION_FIELD_NUMBER = 3;
      public final PBUInt32Field client_type = PBField.initUInt32(0);

      public final PBUInt32Field client_version = PBField.initUInt32(0);

      public final PBUInt32Field heartbeat_seq = PBField.initUInt32(0);

      public final PBUInt64Field uid = PBField.initUInt64(0L);
      /**
       * Each tag is the field number shifted left by three, with wire type 0 for varints, so uid
       * (field 1) is tag 8 and heartbeat_seq (field 4) is 4 << 3 = 32; the three arrays line up by
       * position.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "uid", "client_type", "client_version", "heartbeat_seq" }, new Object[] { Long.valueOf(0L), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, HeartbeatReq.class);
    }

    public static final class HeartbeatRsp extends MessageMicro<HeartbeatRsp>
    {
      public static final int HEARTBEAT_SEQ_FIELD_NUMBER = 1;
      public static final int NEXT_TIME_FIELD_NUMBER = 2;
      public final PBUInt32Field heartbeat_seq = PBField.initUInt32(0);

      public final PBUInt64Field next_time = PBField.initUInt64(0L);
      /**
       * Tags 8 and 16 are fields 1 and 2 as varints; next_time defaults to 0, which
       * HeartbeatManager turns into 60 seconds.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "heartbeat_seq", "next_time" }, new Object[] { Integer.valueOf(0), Long.valueOf(0L) }, HeartbeatRsp.class);
    }
	
}
