/*
 * Holds encoder width, height, frame rate and type as public fields that default to zero and are
 * never range-checked here.
 */
package com.tencent.gamelivemedia.rtmpsdk.encoder;

/**
 * 编码设置类
 */
public class EncoderSettings {
    public int width;
    public int height;
    public int fps;
    public int encodeType;
}
