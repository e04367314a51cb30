/*
 * Gender values with an int lookup: 0 to 2 follow declaration order, and anything else, such as 5
 * or -1, gives unknown.
 */
package com.tencent.component.interfaces.room.inner;

public enum GenderNew
{
  unknown,
  male,
  female;

  public static GenderNew valueOf(int ordinal)
  {
    if ((ordinal >= 0) && (ordinal < 3))
      return values()[ordinal];
    return unknown;
  }
}
