/*
 * Push categories that PushManager keys its callbacks by; five are chosen in onPush.
 */
package com.tencent.now.app.pushpump;

public enum PushType
{
  KICKOFF(0),  LIVE_TIPS(1),  REDPOINT(2),  OLDPUSH(3),  OLDPUSH_NOROOMID(4),  PULL(5);
  
  private PushType(int code) {}
}
