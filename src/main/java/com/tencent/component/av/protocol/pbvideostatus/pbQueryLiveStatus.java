/*
 * Protobuf messages for asking the live status of rooms, built on the MessageMicro runtime.
 * QueryLiveStatusReq carries the room ids and a query type. The reply, QueryLiveStatusRsp, carries
 * one VideoChangeStatus per reported room, each a root room id with a stat value. Each class
 * declares its fields as PBField instances plus a static field map that ties wire tags, names and
 * defaults together by position.
 */
package com.tencent.component.av.protocol.pbvideostatus;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pbQueryLiveStatus
{
  public static final class QueryLiveStatusReq
    extends MessageMicro<QueryLiveStatusReq>
  {
    public static final int QUERY_TYPE_FIELD_NUMBER = 2;
    public static final int ROOM_ID_FIELD_NUMBER = 1;
    /**
     * Each tag is the field number times 8 plus the wire type: 8 is field 1 and 16 is field 2,
     * both varints. The repeated room_id has a null default.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "room_id", "query_type" }, new Object[] { null, Integer.valueOf(0) }, QueryLiveStatusReq.class);
    public final PBUInt32Field query_type = PBField.initUInt32(0);
    public final PBRepeatField<Integer> room_id = PBField.initRepeat(PBUInt32Field.__repeatHelper__);
  }
  
  public static final class QueryLiveStatusRsp
    extends MessageMicro<QueryLiveStatusRsp>
  {
    public static final int VIDEO_STATUS_FIELD_NUMBER = 1;
    /**
     * Tag 10 is field 1 with wire type 2, the length-delimited form used for embedded messages.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "video_status" }, new Object[] { null }, QueryLiveStatusRsp.class);
    public final PBRepeatMessageField<pbQueryLiveStatus.VideoChangeStatus> video_status = PBField.initRepeatMessage(pbQueryLiveStatus.VideoChangeStatus.class);
  }
  
  public static final class VideoChangeStatus
    extends MessageMicro<VideoChangeStatus>
  {
    public static final int ROOT_ROOM_ID_FIELD_NUMBER = 1;
    public static final int STAT_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "root_room_id", "stat" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, VideoChangeStatus.class);
    public final PBUInt32Field root_room_id = PBField.initUInt32(0);
    public final PBUInt32Field stat = PBField.initUInt32(0);
  }
}
