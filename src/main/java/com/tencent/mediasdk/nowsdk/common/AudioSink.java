/*
 * Audio playback contract: buffer and play audio, clear data by timestamp, and report
 * first-buffered and playing times.
 */
package com.tencent.mediasdk.nowsdk.common;

public interface AudioSink {
    public void playAudio();
    public void BufferAudio();
    public void setClearAudioData(long timeStamp);
    public int GetAudioBufferFirstTime();
    public int GetAudioPlayingTime();
}
