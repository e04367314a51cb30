/*
 * Plain data holder for a stream's audio, video, SEI and extra payloads, with their index, type
 * and timestamp lists plus totals and session fields. List and array fields stay null until
 * assigned, and numeric fields default to 0 or false.
 */
package com.tencent.mediasdk.interfaces;

import java.util.List;

public class StreamMetadata {

    public List<Integer> audioKeyFrames;
    public List<Integer> audioTimestamps;
    public byte[] audioPayload;

    public List<Integer> videoKeyFrames;
    public List<Integer> videoFrameTypes;
    public byte[] videoPayload;

    public List<Integer> audioFrameTypes;
    public List<Integer> qualityIndexes;
    public List<Integer> qualityValues;

    public long totalBytes, firstTimestamp, lastTimestamp;
    public boolean hasAudio;
    public long bitrate;
    public long videoTimestamp;
    public long sessionId;

    public int codecType;
    public boolean isLive;
    public long extraTimestamp;
    public List<Integer> seiIndexes;
    public byte[] seiPayload;
    public byte[] extraPayload;

    public int retryCount;
    public byte[] sessionToken;
}
