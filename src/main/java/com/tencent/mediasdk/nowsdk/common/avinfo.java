/*
 * A plain mutable holder that the native side fills and listeners read; reset zeroes the gap and
 * the lengths but keeps the last video size.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * One sync snapshot filled by the native sync algorithm: the audio-minus-video gap (ms), the
 * buffered audio and video lengths (ms) and the video size.
 */
public class avinfo {
    public int AVdiff;
    public int nAudeoLenth;
    public int nVideoLenth;
    public int mVideoWidth;
    public int mVideoHeight;

    public void reset() {
        AVdiff = 0;
        nAudeoLenth = 0;
        nVideoLenth = 0;
    }
}
