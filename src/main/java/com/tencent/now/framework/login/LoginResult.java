package com.tencent.now.framework.login;

/**
 * Event posted after each login attempt. bizData is kept as passed, not copied, and may be null.
 */
public class LoginResult
{
  public byte[] bizData;
  public int code;
  public String message;
  public boolean success;

  public LoginResult(boolean paramBoolean, int paramInt, String paramString, byte[] paramArrayOfByte)
  {
    this.success = paramBoolean;
    this.code = paramInt;
    this.bizData = paramArrayOfByte;
    this.message = paramString;
  }
}
