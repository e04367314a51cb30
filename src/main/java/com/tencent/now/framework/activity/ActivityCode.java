package com.tencent.now.framework.activity;

public class ActivityCode
{
  public int code;

  public ActivityCode(int paramInt)
  {
    this.code = paramInt;
  }
}
