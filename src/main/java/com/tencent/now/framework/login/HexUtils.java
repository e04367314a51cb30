/*
 * Turns a byte array into lowercase hex with two digits per byte; null or empty input gives an
 * empty string.
 */
package com.tencent.now.framework.login;

public class HexUtils
{
  public static String toHex(byte[] bytes)
  {
    String result;
    if (bytes == null)
    {
      result = "";
    }
    else
    {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < bytes.length; i++)
      {
        // Masking with 0xFF removes the sign: byte -1 becomes 255 and gives "ff", while byte 10
        // gives "a" and is padded below to "0a".
        String hex = Integer.toHexString(bytes[i] & 0xFF);
        if (hex.length() == 1)
          builder.append('0');
        builder.append(hex);
      }
      result = builder.toString();
    }
    return result;
  }
}
