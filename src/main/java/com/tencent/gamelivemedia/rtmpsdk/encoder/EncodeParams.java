/*
 * Plain mutable holder for a width, height and bitrate, with no checks.
 */
package com.tencent.gamelivemedia.rtmpsdk.encoder;

public class EncodeParams
{
  public int width;
  public int height;
  public int bitrate;
}
