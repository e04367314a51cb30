/*
 * The sync side drives video through these calls (play, buffer, speed, clearing data) and reads
 * back the buffer's first timestamp and the current frame time.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Callbacks from the native sync algorithm to the video side.
 */
public interface VideoSink {
    void playVideo();
    void BufferVideo();
    int setClearVideoData(long millseconds);
    void SetSpeed(float speed);
    void StartBuffingVideo();
    void ShowAnchorPauseView();
    int getVideoBufferFirstTS();
    int getCurrentFrameTime();
}
