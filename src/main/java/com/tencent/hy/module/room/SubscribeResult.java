/*
 * Carries a follow or unfollow outcome: anchor uin, result code, fan total, direction.
 */
package com.tencent.hy.module.room;

public class SubscribeResult
{
  public long uin;
  public int result;
  public int totalFans;
  public boolean subscribed;
}
