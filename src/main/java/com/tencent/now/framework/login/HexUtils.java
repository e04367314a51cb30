package com.tencent.now.framework.login;

public class HexUtils
{
  /**
   * A null array returns "". Each byte becomes two lowercase hex digits, so {0x0A, 0xFF} gives
   * "0aff".
   */
  public static String toHex(byte[] paramArrayOfByte)
  {
    String str;
    if (paramArrayOfByte == null)
    {
      str = "";
    }
    else
    {
      StringBuilder localStringBuilder = new StringBuilder();
      for (int i = 0; i < paramArrayOfByte.length; i++)
      {
        // The 0xFF mask stops sign extension, so byte -1 becomes "ff", not "ffffffff".
        String hex = Integer.toHexString(paramArrayOfByte[i] & 0xFF);
        // Single-digit values get a leading zero to keep two characters per byte.
        if (hex.length() == 1)
          localStringBuilder.append('0');
        localStringBuilder.append(hex);
      }
      str = localStringBuilder.toString();
    }
    return str;
  }
}
