package com.tencent.component.interfaces.room.inner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AnchorInfoNew
  implements Parcelable
{
  /**
   * Rebuilds instances through the private Parcel constructor.
   */
  public static final Parcelable.Creator<AnchorInfoNew> CREATOR = new Parcelable.Creator()
  {
    public AnchorInfoNew createFromParcel(Parcel paramAnonymousParcel)
    {
      return new AnchorInfoNew(paramAnonymousParcel);
    }

    public AnchorInfoNew[] newArray(int paramAnonymousInt)
    {
      return new AnchorInfoNew[paramAnonymousInt];
    }
  };
  public long anchorUin;
  public long endTime;
  public int fansCount;
  public String headKey = "";
  public boolean isRecording;
  public long lastActiveTime;
  public long lastUpdateTime;
  public boolean liveFlag;
  public int liveType;
  public String nickName = "";
  public int roomId;
  public String roomTitle = "";
  public int roomType;
  public long startTime;
  public int statusCode;
  public int streamStatus;
  public int userFlag;
  public int viewerCount;
  public List<LiveVideoInfoNew> videos = new ArrayList();

  public AnchorInfoNew()
  {
    this.isRecording = false;
    this.streamStatus = 0;
  }

  /**
   * Reads must follow writeToParcel's order and types exactly. A mismatch shifts every later
   * field.
   */
  private AnchorInfoNew(Parcel paramParcel)
  {
    this.isRecording = false;
    this.streamStatus = 0;
    this.anchorUin = paramParcel.readLong();
    this.roomId = paramParcel.readInt();
    this.roomType = paramParcel.readInt();
    this.startTime = paramParcel.readLong();
    // readString may return null, replacing the "" defaults set above.
    this.nickName = paramParcel.readString();
    this.headKey = paramParcel.readString();
    this.roomTitle = paramParcel.readString();
    this.endTime = paramParcel.readLong();
    this.viewerCount = paramParcel.readInt();
    this.fansCount = paramParcel.readInt();
    // Booleans travel as one byte: nonzero reads as true, 0 as false.
    this.liveFlag = paramParcel.readByte() != 0;
    this.statusCode = paramParcel.readInt();
    this.liveType = paramParcel.readInt();
    // Fills the list that was created at field initialisation, using LiveVideoInfoNew's CREATOR.
    paramParcel.readTypedList(this.videos, LiveVideoInfoNew.CREATOR);
    this.isRecording = paramParcel.readByte() != 0;
    this.userFlag = paramParcel.readInt();
    this.lastActiveTime = paramParcel.readLong();
    this.lastUpdateTime = paramParcel.readLong();
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * streamStatus is not written, so a parcelled copy always reads it back as 0.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeLong(this.anchorUin);
    paramParcel.writeInt(this.roomId);
    paramParcel.writeInt(this.roomType);
    paramParcel.writeLong(this.startTime);
    paramParcel.writeString(this.nickName);
    paramParcel.writeString(this.headKey);
    paramParcel.writeString(this.roomTitle);
    paramParcel.writeLong(this.endTime);
    paramParcel.writeInt(this.viewerCount);
    paramParcel.writeInt(this.fansCount);
    paramParcel.writeByte((byte)(this.liveFlag ? 1 : 0));
    paramParcel.writeInt(this.statusCode);
    paramParcel.writeInt(this.liveType);
    paramParcel.writeTypedList(this.videos);
    paramParcel.writeByte((byte)(this.isRecording ? 1 : 0));
    paramParcel.writeInt(this.userFlag);
    paramParcel.writeLong(this.lastActiveTime);
    paramParcel.writeLong(this.lastUpdateTime);
  }
}
