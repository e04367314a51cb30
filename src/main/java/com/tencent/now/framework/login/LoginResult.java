/*
 * Carries one login outcome to EventCenter listeners; message and bizData may be null, and code
 * 65535 is used when onDone posts an account change.
 */
package com.tencent.now.framework.login;

public class LoginResult
{
  public byte[] bizData;
  public int code;
  public String message;
  public boolean success;

  public LoginResult(boolean succeeded, int resultCode, String resultMessage, byte[] data)
  {
    this.success = succeeded;
    this.code = resultCode;
    this.bizData = data;
    this.message = resultMessage;
  }
}
