/*
 * Plain data holder for one gift broadcast in a room. It carries sender and anchor ids and names,
 * gift id, count and icon, avatar details, combo sequence and count, custom drawing points,
 * animation and effect data, and medal info. All fields are public and are set directly by whoever
 * builds the event, with no validation here. summary() gives a short one-line log form, while
 * toString() writes out nearly every field.
 */
package com.tencent.hy.module.room;

import android.graphics.Point;
import android.graphics.PointF;

import com.tencent.now.app.medal.data.MedalInfo;

import java.util.List;

public class GiftBroadcastEvent {
  public int giftType;
  public long auin;
  public long uin;
  public long roomId;
  public long subRoomId;
  public long giftTimestamp;
  public long giftId;
  public int giftNum;
  public String giftName;
  public String aName;
  public long anchorVal;
  public String uName;
  public String giftIcon;
  
  public String headKey;
  public long headTimestamp = 0;
  public String headUrl;
  
  public List<Point> customizedPoints;
  public long comboSeq;
  public int comboCount;
  public PointF comboPoint;
  public long recvTime;
  public String apngUrl;
  public int effectNum;
  public String effectId;
  public String effectWording;

  public String comment;
  public int duration;
  public int fromType;
  public int reserved = 0; //保留字段，目前没用

  public MedalInfo medalInfo;//勋章信息

  public GiftBroadcastEvent() {
  }


  /**
   * customizedPoints may be null and is then counted as 0 points; only the count is printed, never
   * the points themselves.
   */
  public String summary() {
    StringBuilder sb = new StringBuilder();
    sb.append("auin:").append(auin).append(" uin:").append(uin).append(" gifttype")
        .append(giftType).append(" roomid:").append(roomId).append(" subroomid:")
        .append(subRoomId).append(" giftid:").append(giftId).append(" giftnum:").append(giftNum)
        .append(" combseq:").append(comboSeq).append(" combcount:").append(comboCount)
        .append(" points:")
        .append(customizedPoints != null ? customizedPoints.size() : 0);

    return sb.toString();
  }

  /**
   * Unlike summary, this prints the full point list and combo point. reserved is the only field it
   * leaves out.
   */
  @Override public String toString() {
    return "GiftBroadcastEvent{" +
        "giftType=" + giftType +
        ", uin=" + uin +
        ", headTimestamp=" + headTimestamp +
        ", headKey='" + headKey + '\'' +
        ", headUrl='" + headUrl + '\'' +
        ", uName='" + uName + '\'' +
        ", auin=" + auin +
        ", aName='" + aName + '\'' +
        ", roomid=" + roomId +
        ", subroomid=" + subRoomId +
        ", giftid=" + giftId +
        ", giftnum=" + giftNum +
        ", anchorval=" + anchorVal +
        ", giftName='" + giftName + '\'' +
        ", giftIcon='" + giftIcon + '\'' +
        ", giftTimestamp=" + giftTimestamp +
        ", customizedPoints=" + customizedPoints +
        ", comboSeq=" + comboSeq +
        ", comboCount=" + comboCount +
        ", comboPoint=" + comboPoint +
        ", recvTime=" + recvTime +
        ", apngUrl='" + apngUrl + '\'' +
        ", effectNum=" + effectNum +
        ", effectId='" + effectId + '\'' +
        ", effectWording='" + effectWording + '\'' +
        ", comment='" + comment + '\'' +
        ", duration=" + duration +
        ", fromType=" + fromType +
        ", medalInfo=" + medalInfo +
        '}';
  }
  

}
