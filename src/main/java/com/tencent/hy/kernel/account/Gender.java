/*
 * Maps the server's gender code onto enum constants by ordinal.
 */
package com.tencent.hy.kernel.account;

/**
 * A user's gender as the server codes it (0 unknown, 1 male, 2 female).
 */
public enum Gender
{
  unknown,
  male,
  female;

  /**
   * Maps the server code to a constant. Any value outside 0..2 gives unknown.
   */
  public static Gender valueOf(int code)
  {
    // Indexing by ordinal means the constant order must match the server codes; inserting a
    // constant before female would shift code 2 onto it.
    if ((code >= 0) && (code < 3))
      return values()[code];
    return unknown;
  }
}
