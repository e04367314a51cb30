/*
 * Two MessageMicro message classes, a request and a response, that declare no fields.
 */
package com.tencent.qt.base.protocol;

import com.tencent.mobileqq.pb.MessageMicro;

public final class VideoStateProtos
{
  public static final class GetRoomVideoInfoReq
    extends MessageMicro<GetRoomVideoInfoReq>
  {
    /**
     * The tag, name and default arrays are empty; like GetRoomVideoInfoRes, this message has no
     * members to set or read.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {}, new String[] {}, new Object[] {}, GetRoomVideoInfoReq.class);
  }
  
  public static final class GetRoomVideoInfoRes
    extends MessageMicro<GetRoomVideoInfoRes>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] {}, new String[] {}, new Object[] {}, GetRoomVideoInfoRes.class);
  }
}
