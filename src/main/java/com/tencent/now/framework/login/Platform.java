/*
 * Login platforms; login sends ordinal 1 for WX and the fixed id 6 for QQ.
 */
package com.tencent.now.framework.login;

public enum Platform
{
  QQ,
  WX
}
