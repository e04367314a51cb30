/*
 * Mutable descriptor of an encoded stream segment. It holds per-frame size and type lists,
 * key-frame positions, codec parameter bytes, header and payload, timing, and complete, valid and
 * discarded flags. valid defaults to true.
 */
package com.tencent.gamelivemedia.interfaces;

import java.util.List;

public class StreamInfo{
    public List<Integer> audioFrameSizes;
    public List<Integer> frameTypes;
    public List<Integer> keyFrameIndices;

    public byte[] pps;
    public byte[] sps;
    public byte[] extraData;

    public long startTime = 0;
    public long duration;

    public byte[] payload;
    public byte[] header;
    public long timestamp;

    public List<Integer> videoFrameSizes;

    public boolean complete = false;
    public boolean valid = true;

    public boolean discarded = false;

}
