/*
 * Protobuf holders for a user's medal list. UserExtraInfo carries a repeated MedalInfo, and each
 * MedalInfo holds seven fields, all uint32 except medal_name, which is held as bytes.
 */
package com.tencent.ilive_user_basic_info;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class ilive_user_basic_info
{
  public static final class MedalInfo
    extends MessageMicro<MedalInfo>
  {
    public static final int MEDAL_BG_FIELD_NUMBER = 5;
    public static final int MEDAL_FRAME_FIELD_NUMBER = 6;
    public static final int MEDAL_ID_FIELD_NUMBER = 1;
    public static final int MEDAL_LEVEL_FIELD_NUMBER = 7;
    public static final int MEDAL_NAME_FIELD_NUMBER = 4;
    public static final int MEDAL_TYPE_FIELD_NUMBER = 2;
    public static final int MEDAL_VERSION_FIELD_NUMBER = 3;
    /**
     * Tags run 8, 16, 24 (fields 1 to 3, varints), then 34 for field 4, medal_name, as
     * length-delimited bytes, then 40, 48, 56 for fields 5 to 7 as varints. The defaults array
     * lines up index by index with the names.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 16, 24, 34, 40, 48, 56 }, new String[] { "medal_id", "medal_type", "medal_version", "medal_name", "medal_bg", "medal_frame", "medal_level" }, new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), ByteStringMicro.EMPTY, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) }, MedalInfo.class);
    public final PBUInt32Field medal_bg = PBField.initUInt32(0);
    public final PBUInt32Field medal_frame = PBField.initUInt32(0);
    public final PBUInt32Field medal_id = PBField.initUInt32(0);
    public final PBUInt32Field medal_level = PBField.initUInt32(0);
    /**
     * Kept as raw bytes, not a string, so any text decoding is left to the reader.
     */
    public final PBBytesField medal_name = PBField.initBytes(ByteStringMicro.EMPTY);
    public final PBUInt32Field medal_type = PBField.initUInt32(0);
    public final PBUInt32Field medal_version = PBField.initUInt32(0);
  }
  
  public static final class UserExtraInfo
    extends MessageMicro<UserExtraInfo>
  {
    public static final int MEDAL_INFO_LIST_FIELD_NUMBER = 1;
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10 }, new String[] { "medal_info_list" }, new Object[] { null }, UserExtraInfo.class);
    /**
     * Tag 10 is field 1, length-delimited; the field object itself is created here and is never
     * null.
     */
    public final PBRepeatMessageField<ilive_user_basic_info.MedalInfo> medal_info_list = PBField.initRepeatMessage(ilive_user_basic_info.MedalInfo.class);
  }
}
