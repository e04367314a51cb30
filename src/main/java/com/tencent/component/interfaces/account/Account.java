/*
 * Declares the account contract: log in by type, with extra data or with account and password,
 * authenticate with two byte arrays, log out, and query login state, session info and the channel
 * service. Outcomes arrive asynchronously on LoginCallback, as a failure code and message or as
 * success bytes. KickoffListener gets an int reason and message, and ActionCallback is a
 * no-argument notification.
 */
package com.tencent.component.interfaces.account;

import com.tencent.component.interfaces.channel.ChannelService;

public interface Account
{
  void authenticate(LoginCallback callback, byte[] loginData, byte[] loginData2);

  void login(LoginType type, LoginCallback callback);

  void loginWithData(LoginType type, Object data, LoginCallback callback);

  void loginWithPassword(LoginType type, String account, String password, LoginCallback callback);

  void logout();

  void setActionCallback(ActionCallback callback, boolean waitForLogout);

  void setKickoffListener(KickoffListener listener);

  LoginState getLoginState();

  ChannelService getChannelService();

  SessionInfo getSessionInfo();

  /**
   * The three values getLoginState can report.
   */
  public static enum LoginState
  {
    BUSY, 
    OK, 
    FAIL;
  }

  public static enum LoginType
  {
    QQ, 
    WX, 
    QZone, 
    CUSTOM, 
    GUEST, 
    CONN;
  }

  public static abstract interface ActionCallback
  {
    public abstract void onAction();
  }

  public static abstract interface KickoffListener
  {
    public abstract void onKickoff(int reason, String reasonMsg);
  }

  public static abstract interface LoginCallback
  {
    public abstract void onFail(int code, String msg);

    public abstract void onSucceed(byte[] data);
  }
}
