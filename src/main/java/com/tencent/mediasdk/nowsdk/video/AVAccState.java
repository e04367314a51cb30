/*
 * Four speed levels, from normal up to ultraFast, in declaration order.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Playback speed-up state of the video engine.
 */
public enum AVAccState {
    normal, slow, fast, ultraFast
}
