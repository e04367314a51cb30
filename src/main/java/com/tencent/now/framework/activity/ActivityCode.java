/*
 * Holds one public, mutable int code set at construction.
 */
package com.tencent.now.framework.activity;

public class ActivityCode
{
  public int code;

  public ActivityCode(int value)
  {
    this.code = value;
  }
}
