/*
 * Owns one weak-frame tracker for its whole life and returns that same instance from every call,
 * so all callers share its state.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Video state events of a live session; hands out the weak-frame tracker.
 */
public class VideoStateEvent {
    private final WeakFrameEvent mWeakFrameEvent = new WeakFrameEvent();

    public WeakFrameEvent HappendWeakFrame() {
        return mWeakFrameEvent;
    }
}
