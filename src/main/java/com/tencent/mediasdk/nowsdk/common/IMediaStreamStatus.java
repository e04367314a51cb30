/*
 * Callbacks a downloader uses to report whether stream data is arriving, has stopped, or never
 * came.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Whether stream data keeps arriving: nothing received, received, interrupted.
 */
public interface IMediaStreamStatus {
    void onNothingReceive(String msg);
    void onStreamReceive();
    void onStreamInterrupt();
}
