/*
 * Commands the sync control sends to one player side: buffer, play, drop up to a timestamp, or
 * change playback speed.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Commands from the audio/video sync control to one player side.
 */
public interface ISyncControlEvent {
    void onBuffer();
    void onPlay();
    int onClear(long timestamp);
    void onSpeed(float speed);
}
