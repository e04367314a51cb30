/*
 * Declares the manual audio-video control message: ManualCtrl embeds a beauty control (beauty and
 * clear levels) and a bitrate control, each made of unsigned 32-bit values, plus a cut value of
 * its own. The embedded controls are created together with the parent, so a caller can set a level
 * on them directly without building them first.
 */
package com.tencent.component.av.protocol.audiovieomanualctrl;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class AudioVieoManualCtrl
{
  public static final class BeautyManualCtrl
    extends MessageMicro<BeautyManualCtrl>
  {
    public static final int UINT32_BEAUTY_FIELD_NUMBER = 1;
    public static final int UINT32_CLEAR_FIELD_NUMBER = 2;
    /**
     * Both levels are varints at fields 1 and 2 and default to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16 }, new String[] { "uint32_beauty", "uint32_clear" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0) }, BeautyManualCtrl.class);
    public final PBUInt32Field uint32_beauty = PBField.initUInt32(0);
    public final PBUInt32Field uint32_clear = PBField.initUInt32(0);
  }
  
  public static final class BitrateManualCtrl
    extends MessageMicro<BitrateManualCtrl>
  {
    public static final int UINT32_BITRATE_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "uint32_bitrate" }, new Object[] { Integer.valueOf(0) }, BitrateManualCtrl.class);
    public final PBUInt32Field uint32_bitrate = PBField.initUInt32(0);
  }
  
  public static final class ManualCtrl
    extends MessageMicro<ManualCtrl>
  {
    public static final int BEAUTY_FIELD_NUMBER = 1;
    public static final int BITRATE_FIELD_NUMBER = 2;
    public static final int CUT_FIELD_NUMBER = 3;
    /**
     * Tags 10 and 18 make beauty and bitrate embedded messages with null defaults, and 24 puts cut
     * at field 3 as a varint defaulting to 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 18, 24 }, new String[] { "beauty", "bitrate", "cut" }, new Object[] { null, null, Integer.valueOf(0) }, ManualCtrl.class);
    public AudioVieoManualCtrl.BeautyManualCtrl beauty = new AudioVieoManualCtrl.BeautyManualCtrl();
    public AudioVieoManualCtrl.BitrateManualCtrl bitrate = new AudioVieoManualCtrl.BitrateManualCtrl();
    public final PBUInt32Field cut = PBField.initUInt32(0);
  }
}
