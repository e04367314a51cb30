/*
 * Protobuf request and reply for fetching a room's RTMP address. The request holds only a room id,
 * and the reply holds a return code and a repeated list of URL strings.
 */
package com.tencent.linkmic;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class UploadAccessProto
{
  public static final class GetRoomRtmpReq
    extends MessageMicro<GetRoomRtmpReq>
  {
    public static final int ROOMID_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "roomid" }, new Object[] { Integer.valueOf(0) }, GetRoomRtmpReq.class);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
  }
  
  public static final class GetRoomRtmpRsp
    extends MessageMicro<GetRoomRtmpRsp>
  {
    public static final int RET_FIELD_NUMBER = 1;
    public static final int RTMP_URL_FIELD_NUMBER = 2;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "ret", "rtmp_url" }, new Object[] { Integer.valueOf(0), null }, GetRoomRtmpRsp.class);
    public final PBUInt32Field ret = PBField.initUInt32(0);
    /**
     * This is a repeated string field, so a reply can carry several URLs or none; tag 18 is field
     * 2, length-delimited, with a null default in the map.
     */
    public final PBRepeatField<String> rtmp_url = PBField.initRepeat(PBStringField.__repeatHelper__);
  }
}
