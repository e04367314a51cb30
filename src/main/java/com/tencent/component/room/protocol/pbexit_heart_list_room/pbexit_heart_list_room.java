/*
 * Wire messages around a room's member list and leaving it: a paged request for a room's users and
 * a reply holding a count, a leave request naming room and sub-room, and a heartbeat reply with a
 * result and an interval. Every scalar is an unsigned 32-bit varint. The only nested message is
 * UserList, and MessageMicro encodes and decodes each class from its field map.
 */
package com.tencent.component.room.protocol.pbexit_heart_list_room;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pbexit_heart_list_room
{
  public static final class GetUserListPagedReq
    extends MessageMicro<GetUserListPagedReq>
  {
    public static final int INDEX_FIELD_NUMBER = 2;
    public static final int ROOMID_FIELD_NUMBER = 1;
    /**
     * Tags 8 and 16 are fields 1 and 2 with wire type 0 (varint). The map lists roomid before
     * index by field number, not by the alphabetical declaration order below.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "roomid", "index" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, GetUserListPagedReq.class);
    public final PBUInt32Field index = PBField.initUInt32(0);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
  }
  
  public static final class GetUserListPagedRsp
    extends MessageMicro<GetUserListPagedRsp>
  {
    public static final int USER_LIST_FIELD_NUMBER = 1;
    /**
     * Tag 10 = 1×8+2, so user_list travels as a length-delimited embedded UserList. Its default in
     * the map is null, while the Java field starts as an empty UserList.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "user_list" }, new Object[] { null }, GetUserListPagedRsp.class);
    public pbexit_heart_list_room.UserList user_list = new pbexit_heart_list_room.UserList();
  }
  
  public static final class LeaveLiveRoomReq
    extends MessageMicro<LeaveLiveRoomReq>
  {
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int SUB_ROOMID_FIELD_NUMBER = 2;
    /**
     * Same two-varint layout as GetUserListPagedReq, but field 2 here is sub_roomid rather than a
     * page index.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "roomid", "sub_roomid" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, LeaveLiveRoomReq.class);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
    public final PBUInt32Field sub_roomid = PBField.initUInt32(0);
  }
  
  public static final class UserHeartBeatRsp
    extends MessageMicro<UserHeartBeatRsp>
  {
    public static final int INTERVAL_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "result", "interval" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, UserHeartBeatRsp.class);
    public final PBUInt32Field interval = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class UserList
    extends MessageMicro<UserList>
  {
    public static final int USER_NUM_FIELD_NUMBER = 1;
    /**
     * UserList carries only a count, user_num, as field 1 (tag 8); it holds no per-user entries.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "user_num" }, new Object[] { Integer.valueOf(0) }, UserList.class);
    public final PBUInt32Field user_num = PBField.initUInt32(0);
  }
}
