/*
 * Public holder pairing an integer code with an arbitrary value and a count.
 */
package com.tencent.hy.module.room;

public class TaggedValue {
  public int code;
  public Object value;

  public int count;
}
