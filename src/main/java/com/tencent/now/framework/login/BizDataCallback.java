/*
 * Receives the raw account biz data bytes that LoginManager gets on a successful login.
 */
package com.tencent.now.framework.login;

public abstract interface BizDataCallback
{
  public abstract void onRecv(byte[] bizData);
}
