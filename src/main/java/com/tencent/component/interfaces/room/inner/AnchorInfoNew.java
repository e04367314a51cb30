/*
 * Parcelable record of an anchor's room and live status that Android can pass between components.
 * writeToParcel writes the fields in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order, including the nested video list via
 * LiveVideoInfoNew.CREATOR. Fields are public and mutable; a freshly built instance has zero
 * numbers, false flags, empty strings and an empty video list.
 */
package com.tencent.component.interfaces.room.inner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AnchorInfoNew
  implements Parcelable
{
  public static final Parcelable.Creator<AnchorInfoNew> CREATOR = new Parcelable.Creator()
  {
    public AnchorInfoNew createFromParcel(Parcel source)
    {
      return new AnchorInfoNew(source);
    }

    public AnchorInfoNew[] newArray(int size)
    {
      return new AnchorInfoNew[size];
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
   * Every read must match writeToParcel one for one: swapping two reads, or adding a field on only
   * one side, shifts every later value. A string written as null comes back null, replacing the
   * empty default.
   */
  private AnchorInfoNew(Parcel in)
  {
    this.isRecording = false;
    this.streamStatus = 0;
    this.anchorUin = in.readLong();
    this.roomId = in.readInt();
    this.roomType = in.readInt();
    this.startTime = in.readLong();
    this.nickName = in.readString();
    this.headKey = in.readString();
    this.roomTitle = in.readString();
    this.endTime = in.readLong();
    this.viewerCount = in.readInt();
    this.fansCount = in.readInt();
    this.liveFlag = in.readByte() != 0;
    this.statusCode = in.readInt();
    this.liveType = in.readInt();
    // Appends into the list made by the field initializer, which already exists because
    // initializers run before this constructor body.
    in.readTypedList(this.videos, LiveVideoInfoNew.CREATOR);
    this.isRecording = in.readByte() != 0;
    this.userFlag = in.readInt();
    this.lastActiveTime = in.readLong();
    this.lastUpdateTime = in.readLong();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeLong(this.anchorUin);
    dest.writeInt(this.roomId);
    dest.writeInt(this.roomType);
    dest.writeLong(this.startTime);
    dest.writeString(this.nickName);
    dest.writeString(this.headKey);
    dest.writeString(this.roomTitle);
    dest.writeLong(this.endTime);
    dest.writeInt(this.viewerCount);
    dest.writeInt(this.fansCount);
    // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
    dest.writeByte((byte)(this.liveFlag ? 1 : 0));
    dest.writeInt(this.statusCode);
    dest.writeInt(this.liveType);
    dest.writeTypedList(this.videos);
    dest.writeByte((byte)(this.isRecording ? 1 : 0));
    dest.writeInt(this.userFlag);
    dest.writeLong(this.lastActiveTime);
    dest.writeLong(this.lastUpdateTime);
  }
}
