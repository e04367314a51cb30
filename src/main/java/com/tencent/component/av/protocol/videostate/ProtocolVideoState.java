/*
 * Protobuf broadcast announcing a change of a room's video state, built on MessageMicro. It
 * carries the room id, uin, operation, live and close types and video channel, plus two raw byte
 * fields for the close description and playing infos whose inner format is not defined here. All
 * fields are singular and default to 0 or empty bytes.
 */
package com.tencent.component.av.protocol.videostate;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocolVideoState
{
  public static final class RoomVideoStateBroadcast
    extends MessageMicro<RoomVideoStateBroadcast>
  {
    public static final int CLOSEDESCRIPTION_FIELD_NUMBER = 6;
    public static final int CLOSETYPE_FIELD_NUMBER = 5;
    public static final int LIVETYPE_FIELD_NUMBER = 4;
    public static final int OPERTYPE_FIELD_NUMBER = 3;
    public static final int PLAYINGINFOS_FIELD_NUMBER = 8;
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int UIN_FIELD_NUMBER = 2;
    public static final int VIDEOCHANEL_FIELD_NUMBER = 7;
    /**
     * Tags are the field number times 8 plus the wire type: 50 and 66 are fields 6 and 8 as
     * length-delimited bytes, and the rest are varints. Defaults line up with the names by
     * position.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 50, 56, 66 }, new String[] { "RoomID", "Uin", "OperType", "LiveType", "CloseType", "CloseDescription", "VideoChanel", "PlayingInfos" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), ByteStringMicro.EMPTY }, RoomVideoStateBroadcast.class);
    public final PBBytesField CloseDescription = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field CloseType = PBField.initUInt32(0);
    public final PBUInt32Field LiveType = PBField.initUInt32(0);
    public final PBUInt32Field OperType = PBField.initUInt32(0);
    public final PBBytesField PlayingInfos = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field RoomID = PBField.initUInt32(0);
    public final PBUInt32Field Uin = PBField.initUInt32(0);
    public final PBUInt32Field VideoChanel = PBField.initUInt32(0);
  }
}
