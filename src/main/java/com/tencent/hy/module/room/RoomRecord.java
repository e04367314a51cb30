/*
 * Public data holder with a kind, a timestamp and an enabled flag.
 */
package com.tencent.hy.module.room;

public class RoomRecord
{
  public int kind;
  public long timestamp;
  public boolean enabled;
}
