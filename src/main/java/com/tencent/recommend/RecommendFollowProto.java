/*
 * Defines the protobuf message classes for a follow-guide exchange and for recording that a guide
 * was shown. FollowGuideReq and RecordFollowGuideReq each carry one anchor_uid. FollowGuideRsp
 * returns a result together with is_show_guide, guide_switch and delay_show_time, and
 * RecordFollowGuideRsp returns only a result. In each class, the static field map ties wire tags
 * to field names and default values, and the MessageMicro library uses it to encode and decode the
 * public PB fields.
 */
package com.tencent.recommend;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class RecommendFollowProto
{
  public static final class FollowGuideReq
    extends MessageMicro<FollowGuideReq>
  {
    public static final int ANCHOR_UID_FIELD_NUMBER = 1;
    /**
     * Tag 8 is field number 1 shifted left three bits with wire type 0 (varint); the tag, the name
     * and the default sit at the same index of their arrays and must stay aligned.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "anchor_uid" }, new Object[] { Long.valueOf(0L) }, FollowGuideReq.class);
    /**
     * Unsigned 64-bit, so an unset uid reads as 0.
     */
    public final PBUInt64Field anchor_uid = PBField.initUInt64(0L);
  }
  
  public static final class FollowGuideRsp
    extends MessageMicro<FollowGuideRsp>
  {
    public static final int DELAY_SHOW_TIME_FIELD_NUMBER = 4;
    public static final int GUIDE_SWITCH_FIELD_NUMBER = 3;
    public static final int IS_SHOW_GUIDE_FIELD_NUMBER = 2;
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Tags 8, 16, 24 and 32 are fields 1 to 4, all varints, in the same order as the names and the
     * four zero defaults; the *_FIELD_NUMBER constants above must agree with them.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "result", "is_show_guide", "guide_switch", "delay_show_time" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, FollowGuideRsp.class);
    public final PBUInt32Field delay_show_time = PBField.initUInt32(0);
    public final PBUInt32Field guide_switch = PBField.initUInt32(0);
    public final PBUInt32Field is_show_guide = PBField.initUInt32(0);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
  
  public static final class RecordFollowGuideReq
    extends MessageMicro<RecordFollowGuideReq>
  {
    public static final int ANCHOR_UID_FIELD_NUMBER = 1;
    /**
     * Same layout as FollowGuideReq: a single uint64 under tag 8.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "anchor_uid" }, new Object[] { Long.valueOf(0L) }, RecordFollowGuideReq.class);
    public final PBUInt64Field anchor_uid = PBField.initUInt64(0L);
  }
  
  public static final class RecordFollowGuideRsp
    extends MessageMicro<RecordFollowGuideRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    /**
     * Tag 8, field 1 varint; a response that omits the result reads as 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "result" }, new Object[] { Integer.valueOf(0) }, RecordFollowGuideRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
  }
}
