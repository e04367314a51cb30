package com.tencent.now.framework.login;

/**
 * Posted after a logout response. A null message is replaced by a default text.
 */
public class LogoutEvent
{
  public int code;
  public String message;

  public LogoutEvent(int paramInt, String paramString)
  {
    this.code = paramInt;
    this.message = paramString == null ? "用户退出登录" : paramString;
  }
}
