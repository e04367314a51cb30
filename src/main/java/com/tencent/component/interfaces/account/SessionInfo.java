package com.tencent.component.interfaces.account;

import android.os.Bundle;

/**
 * Credentials and identity of the current session. Several are raw byte arrays rather than
 * strings.
 */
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

  /**
   * Replaces this session's values with those read from the Bundle.
   */
  public abstract void loadFromBundle(Bundle paramBundle);
}
