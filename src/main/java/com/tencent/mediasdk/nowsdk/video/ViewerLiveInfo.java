/*
 * Collects viewer-side playback statistics under the object lock. Counters grow with each mark
 * call, while rates, timestamps and buffer lengths keep only the last value, and toString formats
 * them all into one multi-line text. stop clears only the stall records and the watch start; every
 * other counter keeps its value across stop.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.nowsdk.common.avinfo;

/**
 * What the viewer side has seen of one live stream: frame and packet counts, rates, timestamps,
 * the decoder in use, sync gaps and stream stalls. toString() gives the quality tips text.
 */
public class ViewerLiveInfo {
    /**
     * Stall records; toString reports how many there are, and stop clears them.
     */
    private final VideoBreakDownEvent mBreakDownEvent = new VideoBreakDownEvent();
    /**
     * Zero means watching has not started or was stopped, and getWatchDruation then reports 0.
     */
    private long mStartWatchTime = 0;
    private long mStreamCacheCount = 0;
    private long mReconnectCount = 0;
    private long mStatisticsCount = 0;
    private long mVideoTimestamp = 0;
    private long mAudioTimestamp = 0;
    private long mRecvNetPackCount = 0;
    private long mRenderCount = 0;
    private long mRenderTimeTotal = 0;
    private boolean mHardwareDecoder = false;
    private long mStreamBytes = 0;
    private long mRecvFrameRateVideo = 0;
    private long mRecvFrameRateVoice = 0;
    /** Playback speed in thousandths (1000 = normal). */
    private long mSpeed = 1000;
    private int mAVDiff = 0;
    private int mAudioBufferLength = 0;
    private int mVideoBufferLength = 0;

    public VideoBreakDownEvent breakDownEvent() {
        return mBreakDownEvent;
    }

    public synchronized void markStartWatch() {
        mStartWatchTime = System.currentTimeMillis();
    }

    /** Milliseconds since markStartWatch, 0 before it. */
    public synchronized long getWatchDruation() {
        // Uses the wall clock, so a change of the device time shifts the result.
        return mStartWatchTime == 0 ? 0 : System.currentTimeMillis() - mStartWatchTime;
    }

    public synchronized void markStreamCache() {
        mStreamCacheCount++;
    }

    public synchronized void markStreamReconnect() {
        mReconnectCount++;
    }

    public synchronized void markStatistics() {
        mStatisticsCount++;
    }

    public synchronized void markAudioTimestamp(long timestamp) {
        mAudioTimestamp = timestamp;
    }

    public synchronized void markVideoTimestamp(long timestamp) {
        mVideoTimestamp = timestamp;
    }

    public synchronized void markRecvNetPack() {
        mRecvNetPackCount++;
    }

    /** Time (ms) one picture took from decode to render. */
    public synchronized void markRenderSize(long decodeTime) {
        // The count and total together give the average per picture in toString. For example, 3
        // pictures taking 30 ms in all show render=10ms.
        mRenderCount++;
        mRenderTimeTotal += decodeTime;
    }

    public synchronized void markDecoderType(boolean hardware) {
        mHardwareDecoder = hardware;
    }

    public synchronized void markStreamBytes(long bytes) {
        // Adds rather than replaces, so the value is a running total since creation that stop does
        // not reset.
        mStreamBytes += bytes;
    }

    public synchronized void markAVInfo(avinfo info) {
        // Copies the sync gap and both buffer lengths from the latest avinfo. A null argument
        // throws a NullPointerException.
        mAVDiff = info.AVdiff;
        mAudioBufferLength = info.nAudeoLenth;
        mVideoBufferLength = info.nVideoLenth;
    }

    public synchronized void markRecNetFrameRateVideo(long rate) {
        mRecvFrameRateVideo = rate;
    }

    public synchronized void markRecNetFrameRateVoice(long rate) {
        mRecvFrameRateVoice = rate;
    }

    public synchronized void markSpeed(long speed) {
        mSpeed = speed;
    }

    public synchronized void stop() {
        mBreakDownEvent.cleanup();
        mStartWatchTime = 0;
    }

    @Override
    public synchronized String toString() {
        // speed is divided by 1000f, so 1500 prints as 1.5. Render shows 0 while no picture has
        // been counted, and watch is in whole seconds.
        return "decoder=" + (mHardwareDecoder ? "hw" : "sw")
                + "\nvideoFps=" + mRecvFrameRateVideo + " audioFps=" + mRecvFrameRateVoice
                + "\nrecvPacks=" + mRecvNetPackCount + " streamBytes=" + mStreamBytes
                + "\nvideoTs=" + mVideoTimestamp + " audioTs=" + mAudioTimestamp
                + "\navDiff=" + mAVDiff + " audioBuf=" + mAudioBufferLength + " videoBuf=" + mVideoBufferLength
                + "\nspeed=" + mSpeed / 1000f + " render=" + (mRenderCount == 0 ? 0 : mRenderTimeTotal / mRenderCount) + "ms"
                + "\nstalls=" + mBreakDownEvent.size() + " caches=" + mStreamCacheCount + " stats=" + mStatisticsCount + " reconnects=" + mReconnectCount
                + "\nwatch=" + getWatchDruation() / 1000 + "s";
    }
}
