/*
 * Posted after logout; a null message is replaced by a fixed default text.
 */
package com.tencent.now.framework.login;

public class LogoutEvent
{
  public int code;
  public String message;

  public LogoutEvent(int logoutCode, String logoutMessage)
  {
    this.code = logoutCode;
    this.message = logoutMessage == null ? "用户退出登录" : logoutMessage;
  }
}
