/*
 * Parcelable user record holding identity, profile, room standing and activity times.
 * writeToParcel and the Parcel constructor share one field order, with gender sent as its ordinal
 * and online as an int, and CREATOR builds instances from a parcel. copy, also reached through
 * clone, makes a field-by-field duplicate. equals and hashCode depend only on uin, so hash
 * collections key users by that number alone.
 */
package com.tencent.component.interfaces.room.inner;

import android.os.Parcel;
import android.os.Parcelable;

public class UserNew
  implements Parcelable
{
  public static final Parcelable.Creator<UserNew> CREATOR = new Parcelable.Creator()
  {
    public UserNew createFromParcel(Parcel source)
    {
      return new UserNew(source);
    }

    public UserNew[] newArray(int size)
    {
      return new UserNew[size];
    }
  };
  public String avatarUrl;
  public String cityName;
  public GenderNew gender;
  public String headKey;
  public int heartRate;
  public long lastActiveTime;
  public long lastLoginTime;
  public long lastSpeakTime;
  public String medalUrl;
  public String name;
  public String nickName;
  public boolean online;
  public long timestamp;
  public int userFlag;
  public int userId;
  public int userPrivilege;
  public int userType;
  public long uin;
  public int medalId = 0;
  public int maxHeart = 0;
  public String signature;
  public int roomLevel = 0;
  public int score = 0;
  public int sessionState = 0;

  public Object clone()
    throws CloneNotSupportedException
  {
    return copy();
  }

  public UserNew()
  {
  }

  /**
   * Reads must mirror writeToParcel exactly. sessionState is never written or read, so it arrives
   * as 0 on the receiving side.
   */
  public UserNew(Parcel in)
  {
    boolean isOnline = false;
    this.userId = in.readInt();
    this.uin = in.readLong();
    this.name = in.readString();
    this.headKey = in.readString();
    this.avatarUrl = in.readString();
    this.timestamp = in.readLong();
    // Out-of-range ints map to unknown instead of throwing, so a bad ordinal still yields a usable
    // value.
    this.gender = GenderNew.valueOf(in.readInt());
    this.nickName = in.readString();
    this.signature = in.readString();
    this.score = in.readInt();
    this.roomLevel = in.readInt();
    this.userType = in.readInt();
    this.userPrivilege = in.readInt();
    this.userFlag = in.readInt();
    this.maxHeart = in.readInt();
    this.heartRate = in.readInt();
    // Any nonzero int counts as online, matching the 1 or 0 that writeToParcel sends.
    if (in.readInt() != 0)
      isOnline = true;
    this.online = isOnline;
    this.lastActiveTime = in.readLong();
    this.lastLoginTime = in.readLong();
    this.lastSpeakTime = in.readLong();
    this.cityName = in.readString();
    this.medalId = in.readInt();
    this.medalUrl = in.readString();
  }

  /**
   * lastActiveTime, lastLoginTime and lastSpeakTime are printed under the labels timestamp1,
   * timestamp2 and timestamp3.
   */
  public String toString()
  {
    return "User [id=" + this.userId + ", uin=" + this.uin + ", headKey=" + this.headKey + ", name=" + this.name + ", nickName=" + this.nickName + ", timestamp=" + this.timestamp + ", gender=" + this.gender + ", userType=" + this.userType + ", userPrivilege=" + this.userPrivilege + ", score=" + this.score + ", userFlag=" + this.userFlag + ", maxHeart=" + this.maxHeart + ", timestamp1=" + this.lastActiveTime + ", timestamp2=" + this.lastLoginTime + ", timestamp3=" + this.lastSpeakTime + ", cityName=" + this.cityName + ", medalId=" + this.medalId + ", medalUrl=" + this.medalUrl;
  }

  public UserNew copy()
  {
    try
    {
      super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    // Fields are copied one by one into a new instance. name, headKey, avatarUrl, nickName and
    // signature become new String objects when non-null; cityName and medalUrl share the original
    // references. sessionState is not copied and stays 0.
    UserNew userCopy = new UserNew();
    userCopy.userId = this.userId;
    userCopy.uin = this.uin;
    if (this.name != null)
      userCopy.name = new String(this.name);
    if (this.headKey != null)
      userCopy.headKey = new String(this.headKey);
    if (this.avatarUrl != null)
      userCopy.avatarUrl = new String(this.avatarUrl);
    userCopy.timestamp = this.timestamp;
    userCopy.gender = this.gender;
    if (this.nickName != null)
      userCopy.nickName = new String(this.nickName);
    if (this.signature != null)
      userCopy.signature = new String(this.signature);
    userCopy.score = this.score;
    userCopy.roomLevel = this.roomLevel;
    userCopy.userType = this.userType;
    userCopy.userPrivilege = this.userPrivilege;
    userCopy.userFlag = this.userFlag;
    userCopy.maxHeart = this.maxHeart;
    userCopy.heartRate = this.heartRate;
    userCopy.online = this.online;
    userCopy.lastActiveTime = this.lastActiveTime;
    userCopy.lastLoginTime = this.lastLoginTime;
    userCopy.lastSpeakTime = this.lastSpeakTime;
    userCopy.cityName = this.cityName;
    userCopy.medalId = this.medalId;
    userCopy.medalUrl = this.medalUrl;
    return userCopy;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.userId);
    dest.writeLong(this.uin);
    dest.writeString(this.name);
    dest.writeString(this.headKey);
    dest.writeString(this.avatarUrl);
    dest.writeLong(this.timestamp);
    // A null gender is sent as 0, which reads back as unknown, so null never crosses the parcel.
    dest.writeInt(this.gender == null ? 0 : this.gender.ordinal());
    dest.writeString(this.nickName);
    dest.writeString(this.signature);
    dest.writeInt(this.score);
    dest.writeInt(this.roomLevel);
    dest.writeInt(this.userType);
    dest.writeInt(this.userPrivilege);
    dest.writeInt(this.userFlag);
    dest.writeInt(this.maxHeart);
    dest.writeInt(this.heartRate);
    dest.writeInt(this.online ? 1 : 0);
    dest.writeLong(this.lastActiveTime);
    dest.writeLong(this.lastLoginTime);
    dest.writeLong(this.lastSpeakTime);
    dest.writeString(this.cityName);
    dest.writeInt(this.medalId);
    dest.writeString(this.medalUrl);
  }

  /**
   * Users with the same uin are equal even if every other field differs; a non-UserNew or null
   * argument gives false.
   */
  public boolean equals(Object other)
  {
    boolean isEqual = false;
    if ((other instanceof UserNew))
    {
      UserNew otherUser = (UserNew)other;
      if (this.uin == otherUser.uin)
        isEqual = true;
    }
    return isEqual;
  }

  public int hashCode()
  {
    // Folds the 64-bit uin into an int by xoring its high and low halves, matching equals on uin.
    // Example: uin 0x100000002 has high half 1, xor gives 0x100000003, and the int cast keeps 3.
    return (int)(this.uin ^ this.uin >>> 32);
  }
}
