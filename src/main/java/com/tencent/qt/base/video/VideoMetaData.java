/*
 * Plain holder of stream metadata; clone copies all five primitive fields, so the copy shares
 * nothing with the original.
 */
package com.tencent.qt.base.video;

/**
 * Stream metadata: picture size, codec id (1 = H.264), average frame interval in 100 ns units and
 * bitrate.
 */
public class VideoMetaData implements Cloneable {
    public int width;
    public int height;
    public int codec;
    /**
     * In 100 ns units, so 400000 means 40 ms per frame, about 25 frames per second.
     */
    public long avgTimerPerFrame;
    public int bitrate;

    @Override
    public VideoMetaData clone() {
        VideoMetaData m = new VideoMetaData();
        m.width = width;
        m.height = height;
        m.codec = codec;
        m.avgTimerPerFrame = avgTimerPerFrame;
        m.bitrate = bitrate;
        return m;
    }
}
