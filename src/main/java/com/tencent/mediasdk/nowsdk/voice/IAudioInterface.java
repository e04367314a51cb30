package com.tencent.mediasdk.nowsdk.voice;

/**
 * Receives each audio frame with its bytes, index, method code, presentation time and sample
 * count.
 */
public interface IAudioInterface
{
    // GET音频数据
    void onFrame(byte[] Data, long frameIndex, short method, long framePts, long SampleCount);

}
