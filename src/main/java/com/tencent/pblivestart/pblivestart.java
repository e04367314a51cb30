/*
 * Defines a request and response pair. ReqBody carries five unsigned 32-bit integers and one
 * fixed32 value, and RspBody returns a single uint32_video_id.
 */
package com.tencent.pblivestart;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBFixed32Field;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class pblivestart
{
  public static final class ReqBody
    extends MessageMicro<ReqBody>
  {
    public static final int FIXED32_VIDEO_MANAGER_SERVER_IP_FIELD_NUMBER = 6;
    public static final int UINT32_LIVE_TYPE_FIELD_NUMBER = 5;
    public static final int UINT32_OPER_TYPE_FIELD_NUMBER = 4;
    public static final int UINT32_ROOM_ID_FIELD_NUMBER = 2;
    public static final int UINT32_UIN_FIELD_NUMBER = 1;
    public static final int UINT32_USER_TYPE_FIELD_NUMBER = 3;
    /**
     * Tags 8 to 40 are fields 1 to 5 encoded as varints. Tag 53 is field 6 with wire type 5
     * (6<<3|5), so fixed32_video_manager_server_ip is written as four fixed bytes rather than a
     * varint.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 40, 53 }, new String[] { "uint32_uin", "uint32_room_id", "uint32_user_type", "uint32_oper_type", "uint32_live_type", "fixed32_video_manager_server_ip" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, ReqBody.class);
    /**
     * Fixed32 encoding takes exactly four bytes for any value, so a large value costs no more
     * space than a small one, unlike the varint fields.
     */
    public final PBFixed32Field fixed32_video_manager_server_ip = PBField.initFixed32(0);
    public final PBUInt32Field uint32_live_type = PBField.initUInt32(0);
    public final PBUInt32Field uint32_oper_type = PBField.initUInt32(0);
    public final PBUInt32Field uint32_room_id = PBField.initUInt32(0);
    public final PBUInt32Field uint32_uin = PBField.initUInt32(0);
    public final PBUInt32Field uint32_user_type = PBField.initUInt32(0);
  }
  
  public static final class RspBody
    extends MessageMicro<RspBody>
  {
    public static final int UINT32_VIDEO_ID_FIELD_NUMBER = 1;
    /**
     * The only field is number 1, encoded as a varint under tag 8, with a default of 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uint32_video_id" }, new Object[] { Integer.valueOf(0) }, RspBody.class);
    public final PBUInt32Field uint32_video_id = PBField.initUInt32(0);
  }
}
