/*
 * Plain mutable holder of room and user protocol values: id lists, byte payloads, names and
 * timestamps. It has no behaviour; level starts at 0, visible starts false, and every reference
 * field starts null.
 */
package com.tencent.component.interfaces.room.inner;

import java.util.List;

public class ProtocolData
{
  public byte[] extraBytes;
  public List<Integer> followerIds;
  public List<Integer> guestIds;
  public int level = 0;
  public String location;
  public List<Integer> adminIds;
  public byte[] avatar;
  public long timestamp;
  public String roomName;
  public boolean visible = false;
  public byte[] cookie;
  public byte[] signature;
  public byte[] ticket;
  public byte[] payload;
  public long expireTime;
  public String ownerName;
  public String tag;
  public CharSequence title;
  public int flags;
  public List<Integer> blockedIds;
}
