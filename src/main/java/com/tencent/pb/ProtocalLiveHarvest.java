/*
 * Protobuf-style message classes for the iLive_Harvest request and response on the MessageMicro
 * runtime. iLive_Harvest_Req carries four uint32 inputs. iLive_Harvest_Rsp returns a return code,
 * three totals and an EndPageMsg, which in turn repeats MsgElement entries. Each class declares
 * typed members and a static map of parallel arrays giving wire tag, name and default by position.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ProtocalLiveHarvest
{
  public static final class EndPageMsg
    extends MessageMicro<EndPageMsg>
  {
    public static final int LIVE_ELEMENT_FIELD_NUMBER = 2;
    public static final int TOTAL_SHOW_TIMES_FIELD_NUMBER = 1;
    /**
     * live_element is field 2 with tag 18, length-delimited; as a repeated message it has a null
     * default rather than a fixed value.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "total_show_times", "live_element" }, new Object[] { Integer.valueOf(0), null }, EndPageMsg.class);
    /**
     * Starts empty; each MsgElement added becomes one more occurrence of field 2 on the wire.
     */
    public final PBRepeatMessageField<ProtocalLiveHarvest.MsgElement> live_element = PBField.initRepeatMessage(ProtocalLiveHarvest.MsgElement.class);
    public final PBUInt32Field total_show_times = PBField.initUInt32(0);
  }
  
  public static final class MsgElement
    extends MessageMicro<MsgElement>
  {
    public static final int EL_BG_COLOR_FIELD_NUMBER = 3;
    public static final int EL_TYPE_FIELD_NUMBER = 1;
    public static final int MSG_FIELD_NUMBER = 2;
    /**
     * msg, field 2, is the one length-delimited string (tag 18); el_type and el_bg_color are
     * uint32 varints at tags 8 and 24.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18, 24 }, new String[] { "el_type", "msg", "el_bg_color" }, new Object[] { Integer.valueOf(0), "", Integer.valueOf(0) }, MsgElement.class);
    public final PBUInt32Field el_bg_color = PBField.initUInt32(0);
    public final PBUInt32Field el_type = PBField.initUInt32(0);
    public final PBStringField msg = PBField.initString("");
  }
  
  public static final class iLive_Harvest_Req
    extends MessageMicro<iLive_Harvest_Req>
  {
    public static final int IS_ANCHOR_FIELD_NUMBER = 4;
    public static final int NEED_ANCHOR_INFO_FIELD_NUMBER = 3;
    public static final int ROOMID_FIELD_NUMBER = 1;
    public static final int SUBCMD_FIELD_NUMBER = 2;
    /**
     * All four fields are uint32 varints, so every tag is its field number times eight: 8, 16, 24,
     * 32.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] { "roomid", "subcmd", "need_anchor_info", "is_anchor" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, iLive_Harvest_Req.class);
    public final PBUInt32Field is_anchor = PBField.initUInt32(0);
    public final PBUInt32Field need_anchor_info = PBField.initUInt32(0);
    public final PBUInt32Field roomid = PBField.initUInt32(0);
    public final PBUInt32Field subcmd = PBField.initUInt32(0);
  }
  
  public static final class iLive_Harvest_Rsp
    extends MessageMicro<iLive_Harvest_Rsp>
  {
    public static final int END_PAGE_MSG_FIELD_NUMBER = 5;
    public static final int RETCODE_FIELD_NUMBER = 1;
    public static final int TOTAL_MONEY_FIELD_NUMBER = 3;
    public static final int TOTAL_PEOPLE_FIELD_NUMBER = 2;
    public static final int TOTAL_TIME_FIELD_NUMBER = 4;
    /**
     * Tag 42 is field 5 times eight plus wire type 2 for the nested EndPageMsg; the four counters
     * before it are varints.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 32, 42 }, new String[] { "retcode", "total_people", "total_money", "total_time", "end_page_msg" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null }, iLive_Harvest_Rsp.class);
    public ProtocalLiveHarvest.EndPageMsg end_page_msg = new ProtocalLiveHarvest.EndPageMsg();
    public final PBUInt32Field retcode = PBField.initUInt32(0);
    public final PBUInt32Field total_money = PBField.initUInt32(0);
    public final PBUInt32Field total_people = PBField.initUInt32(0);
    public final PBUInt32Field total_time = PBField.initUInt32(0);
  }
}
