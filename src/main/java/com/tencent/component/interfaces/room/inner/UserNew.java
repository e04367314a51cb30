package com.tencent.component.interfaces.room.inner;

import android.os.Parcel;
import android.os.Parcelable;

public class UserNew
  implements Parcelable
{
  public static final Parcelable.Creator<UserNew> CREATOR = new Parcelable.Creator()
  {
    public UserNew createFromParcel(Parcel paramAnonymousParcel)
    {
      return new UserNew(paramAnonymousParcel);
    }

    public UserNew[] newArray(int paramAnonymousInt)
    {
      return new UserNew[paramAnonymousInt];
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

  /**
   * Returns copy(), so no CloneNotSupportedException reaches the caller from here.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    return copy();
  }

  public UserNew()
  {
  }

  /**
   * Read order mirrors writeToParcel. Adding a field means adding it at the same spot in both
   * methods.
   */
  public UserNew(Parcel paramParcel)
  {
    boolean bool = false;
    this.userId = paramParcel.readInt();
    this.uin = paramParcel.readLong();
    this.name = paramParcel.readString();
    this.headKey = paramParcel.readString();
    this.avatarUrl = paramParcel.readString();
    this.timestamp = paramParcel.readLong();
    // Gender travels as its ordinal. A null gender is written as 0 and so reads back as unknown,
    // not null.
    this.gender = GenderNew.valueOf(paramParcel.readInt());
    this.nickName = paramParcel.readString();
    this.signature = paramParcel.readString();
    this.score = paramParcel.readInt();
    this.roomLevel = paramParcel.readInt();
    this.userType = paramParcel.readInt();
    this.userPrivilege = paramParcel.readInt();
    this.userFlag = paramParcel.readInt();
    this.maxHeart = paramParcel.readInt();
    this.heartRate = paramParcel.readInt();
    // online is sent as an int, where 1 means true and any nonzero value reads as true.
    if (paramParcel.readInt() != 0)
      bool = true;
    this.online = bool;
    this.lastActiveTime = paramParcel.readLong();
    this.lastLoginTime = paramParcel.readLong();
    this.lastSpeakTime = paramParcel.readLong();
    this.cityName = paramParcel.readString();
    this.medalId = paramParcel.readInt();
    this.medalUrl = paramParcel.readString();
  }

  /**
   * The labels timestamp1, timestamp2 and timestamp3 are lastActiveTime, lastLoginTime and
   * lastSpeakTime. avatarUrl, signature, heartRate and online are not printed.
   */
  public String toString()
  {
    return "User [id=" + this.userId + ", uin=" + this.uin + ", headKey=" + this.headKey + ", name=" + this.name + ", nickName=" + this.nickName + ", timestamp=" + this.timestamp + ", gender=" + this.gender + ", userType=" + this.userType + ", userPrivilege=" + this.userPrivilege + ", score=" + this.score + ", userFlag=" + this.userFlag + ", maxHeart=" + this.maxHeart + ", timestamp1=" + this.lastActiveTime + ", timestamp2=" + this.lastLoginTime + ", timestamp3=" + this.lastSpeakTime + ", cityName=" + this.cityName + ", medalId=" + this.medalId + ", medalUrl=" + this.medalUrl;
  }

  /**
   * The copy is built field by field into a new instance. sessionState is not copied, so the copy
   * holds 0.
   */
  public UserNew copy()
  {
    try
    {
      super.clone();
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      localCloneNotSupportedException.printStackTrace();
    }
    UserNew localUserNew = new UserNew();
    localUserNew.userId = this.userId;
    localUserNew.uin = this.uin;
    // Non-null strings get a new String, and nulls stay null.
    if (this.name != null)
      localUserNew.name = new String(this.name);
    if (this.headKey != null)
      localUserNew.headKey = new String(this.headKey);
    if (this.avatarUrl != null)
      localUserNew.avatarUrl = new String(this.avatarUrl);
    localUserNew.timestamp = this.timestamp;
    localUserNew.gender = this.gender;
    if (this.nickName != null)
      localUserNew.nickName = new String(this.nickName);
    if (this.signature != null)
      localUserNew.signature = new String(this.signature);
    localUserNew.score = this.score;
    localUserNew.roomLevel = this.roomLevel;
    localUserNew.userType = this.userType;
    localUserNew.userPrivilege = this.userPrivilege;
    localUserNew.userFlag = this.userFlag;
    localUserNew.maxHeart = this.maxHeart;
    localUserNew.heartRate = this.heartRate;
    localUserNew.online = this.online;
    localUserNew.lastActiveTime = this.lastActiveTime;
    localUserNew.lastLoginTime = this.lastLoginTime;
    localUserNew.lastSpeakTime = this.lastSpeakTime;
    // cityName and medalUrl share the same String references as this instance.
    localUserNew.cityName = this.cityName;
    localUserNew.medalId = this.medalId;
    localUserNew.medalUrl = this.medalUrl;
    return localUserNew;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * sessionState is not written, so it reads back as 0.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeInt(this.userId);
    paramParcel.writeLong(this.uin);
    paramParcel.writeString(this.name);
    paramParcel.writeString(this.headKey);
    paramParcel.writeString(this.avatarUrl);
    paramParcel.writeLong(this.timestamp);
    paramParcel.writeInt(this.gender == null ? 0 : this.gender.ordinal());
    paramParcel.writeString(this.nickName);
    paramParcel.writeString(this.signature);
    paramParcel.writeInt(this.score);
    paramParcel.writeInt(this.roomLevel);
    paramParcel.writeInt(this.userType);
    paramParcel.writeInt(this.userPrivilege);
    paramParcel.writeInt(this.userFlag);
    paramParcel.writeInt(this.maxHeart);
    paramParcel.writeInt(this.heartRate);
    paramParcel.writeInt(this.online ? 1 : 0);
    paramParcel.writeLong(this.lastActiveTime);
    paramParcel.writeLong(this.lastLoginTime);
    paramParcel.writeLong(this.lastSpeakTime);
    paramParcel.writeString(this.cityName);
    paramParcel.writeInt(this.medalId);
    paramParcel.writeString(this.medalUrl);
  }

  /**
   * Users are equal only by uin, whatever the other fields hold. A non-UserNew or null argument
   * gives false.
   */
  public boolean equals(Object paramObject)
  {
    boolean bool = false;
    if ((paramObject instanceof UserNew))
    {
      UserNew localUserNew = (UserNew)paramObject;
      if (this.uin == localUserNew.uin)
        bool = true;
    }
    return bool;
  }

  public int hashCode()
  {
    return (int)(this.uin ^ this.uin >>> 32);
  }
}
