/*
 * Called after a logout request gets its response.
 */
package com.tencent.now.framework.login;

public abstract interface LogoutCallback
{
  public abstract void onLogout();
}
