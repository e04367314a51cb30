/*
 * Read-only view of a session's ids, names, byte-array fields and timestamps. The only mutator
 * shown is loadFromBundle, which fills an implementation from an Android Bundle.
 */
package com.tencent.component.interfaces.account;

import android.os.Bundle;

public abstract interface SessionInfo
{
  public abstract int getAppId();

  public abstract long getUin();

  public abstract String getNickName();

  public abstract String getOpenId();

  public abstract byte[] getSessionKey();

  public abstract byte[] getSignature();

  public abstract byte[] getTicket();

  public abstract byte[] getCookie();

  public abstract long getSsoTimestamp();

  public abstract long getExpireTime();

  public abstract long getUid();

  public abstract long getTinyId();

  public abstract byte[] getSkey();

  public abstract byte[] getA2();

  public abstract byte[] getA2Key();

  public abstract byte[] getSt();

  public abstract long getGameId();

  public abstract int getUinType();

  public abstract void loadFromBundle(Bundle bundle);
}
