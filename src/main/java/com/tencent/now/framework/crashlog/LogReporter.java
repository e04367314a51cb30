/*
 * Receives error text, with or without a sub command; UlsReporter implements it and CrashReporter
 * forwards to it.
 */
package com.tencent.now.framework.crashlog;

public abstract interface LogReporter
{
  public abstract void reportError(String message);

  public abstract void reportError(String message, int subCmd);
}
