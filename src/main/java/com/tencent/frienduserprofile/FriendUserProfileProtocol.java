/*
 * Wire messages for fetching profiles by user id: a request listing unsigned 64-bit ids, and a
 * reply with a result and a list of entries pairing an id with a UserProfileInfo. Each class ties
 * protobuf tags to field names and defaults in its field map, and MessageMicro encodes and decodes
 * from that map. Message-typed fields start as empty instances, and repeated fields start empty.
 */
package com.tencent.frienduserprofile;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class FriendUserProfileProtocol
{
  public static final class GetFriendUserProfileReq
    extends MessageMicro<GetFriendUserProfileReq>
  {
    public static final int USER_IDS_FIELD_NUMBER = 1;
    /**
     * Tag 8 = 1×8+0 declares field 1 as a varint. user_ids is a repeated unsigned 64-bit list with
     * a null default in the map, and it is empty until ids are added.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8 }, new String[] { "user_ids" }, new Object[] { null }, GetFriendUserProfileReq.class);
    public final PBRepeatField<Long> user_ids = PBField.initRepeat(PBUInt64Field.__repeatHelper__);
  }
  
  public static final class GetFriendUserProfileRsp
    extends MessageMicro<GetFriendUserProfileRsp>
  {
    public static final int RESULT_FIELD_NUMBER = 1;
    public static final int USER_PROFILES_LIST_FIELD_NUMBER = 2;
    /**
     * 18 = 2×8+2, so each profile entry is a length-delimited embedded UserProfile in field 2,
     * while result is the varint field 1.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "result", "user_profiles_list" }, new Object[] { Integer.valueOf(0), null }, GetFriendUserProfileRsp.class);
    public final PBUInt32Field result = PBField.initUInt32(0);
    public final PBRepeatMessageField<GetFriendUserProfileRsp.UserProfile> user_profiles_list = PBField.initRepeatMessage(GetFriendUserProfileRsp.UserProfile.class);
    
    public static final class UserProfile
      extends MessageMicro<UserProfile>
    {
      public static final int USER_ID_FIELD_NUMBER = 1;
      public static final int USER_PROFILE_FIELD_NUMBER = 2;
      /**
       * Pairs a 64-bit id (field 1, tag 8) with its UserProfileInfo (field 2, tag 18).
       * user_profile starts as an empty instance, so it is never null before decoding.
       */
      static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 8, 18 }, new String[] { "user_id", "user_profile" }, new Object[] { Long.valueOf(0L), null }, UserProfile.class);
      public final PBUInt64Field user_id = PBField.initUInt64(0L);
      public FriendUserProfileProtocol.UserProfileInfo user_profile = new FriendUserProfileProtocol.UserProfileInfo();
    }
  }
  
  public static final class UserProfileInfo
    extends MessageMicro<UserProfileInfo>
  {
    public static final int QTNAME_FIELD_NUMBER = 1;
    public static final int SEX_FIELD_NUMBER = 2;
    /**
     * qtname is a length-delimited string (tag 10 = 1×8+2) and sex is a varint (tag 16 = 2×8+0);
     * they start as "" and 0.
     */
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[] { 10, 16 }, new String[] { "qtname", "sex" }, new Object[] { "", Integer.valueOf(0) }, UserProfileInfo.class);
    public final PBStringField qtname = PBField.initString("");
    public final PBUInt32Field sex = PBField.initUInt32(0);
  }
}
