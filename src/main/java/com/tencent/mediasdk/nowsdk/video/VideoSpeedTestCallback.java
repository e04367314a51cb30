/*
 * Declares the callback that receives one upload speed result per test.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Receives the measured upload speed (kbit/s) when a speed test ends.
 */
public interface VideoSpeedTestCallback {
    void onSpeedTestEnd(long speed);
}
