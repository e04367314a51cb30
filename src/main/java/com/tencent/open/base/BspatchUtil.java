/*
 * Applies a binary patch through a native bspatch library loaded once at class init. patch returns
 * false rather than throwing when any path is null or empty, when the library failed to load, or
 * when the native call throws an Exception.
 */
package com.tencent.open.base;

public class BspatchUtil
{
  protected static final String TAG = BspatchUtil.class.getName();
  protected static boolean sSupport = false;
  
  static
  {
    try
    {
      System.loadLibrary("bspatch");
      sSupport = true;
    }
    catch (Throwable e)
    {
      sSupport = false;
    }
  }
  
  public static boolean patch(String oldPath, String patchPath, String newPath)
  {
    if ((isEmpty(oldPath)) || (isEmpty(patchPath)) || (isEmpty(newPath))) {
      return false;
    }
    try
    {
      if (sSupport)
      {
        // Native argument order is old, new, patch.
        boolean bool = bspatch(oldPath, newPath, patchPath);
        return bool;
      }
      return false;
    }
    catch (Exception e) {}
    return false;
  }
  
  protected static native boolean bspatch(String oldPath, String newPath, String patchPath);
  
  protected static boolean isEmpty(String value)
  {
    return (value == null) || (value.length() == 0);
  }
}
