/*
 * Mutable holder for two long values, both zero until assigned.
 */
package com.tencent.now.app.userinfomation.model;

public class LongPair
{
  public long firstValue;
  public long secondValue;
}
