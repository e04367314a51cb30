/*
 * Reports the outcome of a login attempt to the caller.
 */
package com.tencent.now.framework.login;

public abstract interface LoginCallback
{
  public abstract void onFail(int code, String message);

  public abstract void onSuccess();
}
