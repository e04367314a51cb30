package com.tencent.component.interfaces.account;

import com.tencent.component.interfaces.channel.ChannelService;

/**
 * Login entry point. All login variants report through LoginCallback, and getChannelService gives
 * the channel used after login.
 */
public interface Account
{
  /**
   * The callback comes first here and last in the login methods, so check the argument order when
   * switching between them.
   */
  void authenticate(LoginCallback paramLoginCallback, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);

  void login(LoginType paramLoginType, LoginCallback paramLoginCallback);

  void loginWithData(LoginType paramLoginType, Object paramObject, LoginCallback paramLoginCallback);

  void loginWithPassword(LoginType paramLoginType, String paramString1, String paramString2, LoginCallback paramLoginCallback);

  void logout();

  void setActionCallback(ActionCallback paramActionCallback, boolean paramBoolean);

  void setKickoffListener(KickoffListener paramKickoffListener);

  LoginState getLoginState();

  ChannelService getChannelService();

  SessionInfo getSessionInfo();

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
    public abstract void onKickoff(int paramInt, String paramString);
  }

  /**
   * Gives either a failure code with a message, or the raw bytes on success.
   */
  public static abstract interface LoginCallback
  {
    public abstract void onFail(int paramInt, String paramString);

    public abstract void onSucceed(byte[] paramArrayOfByte);
  }
}
