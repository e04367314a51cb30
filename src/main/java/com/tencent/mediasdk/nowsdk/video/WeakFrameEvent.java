/*
 * Turns per-period frame counts into weak and recovered transitions. Only a change of state fires
 * the listener, so repeated low or repeated high counts notify once. Begin and end times use the
 * wall clock.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Tracks periods of weak (low) send frame rate. markWeakFrameRate is fed the frames counted in
 * each statistics period; a rate below WEAK_FRAME_RATE opens a weak period and a rate at or above
 * it closes it. The first weak period's begin and end times are kept until cleanup.
 */
public class WeakFrameEvent {
    private static final long WEAK_FRAME_RATE = 10;
    private IWeakFrameEvent mListener;
    private boolean mWeak = false;
    private long mBeginTimes = 0;
    private long mEndTimes = 0;

    /**
     * Not synchronized. The listener is later called while the object lock is held, so it runs on
     * the thread that calls markWeakFrameRate.
     */
    void setWeakFrameListener(IWeakFrameEvent listener) {
        mListener = listener;
    }

    public synchronized void markWeakFrameRate(long frameRate) {
        // With the threshold of 10, a count of 9 opens a weak period and a count of 10 closes it.
        if (frameRate < WEAK_FRAME_RATE) {
            if (!mWeak) {
                mWeak = true;
                if (mBeginTimes == 0) {
                    mBeginTimes = System.currentTimeMillis();
                }
                if (mListener != null) {
                    mListener.onWeakFrameHappend();
                }
            }
        } else if (mWeak) {
            mWeak = false;
            if (mEndTimes == 0) {
                mEndTimes = System.currentTimeMillis();
            }
            if (mListener != null) {
                mListener.onWeakFrameClose();
            }
        }
    }

    public synchronized long getBeginTimes() {
        return mBeginTimes;
    }

    public synchronized long getEndTimes() {
        return mEndTimes;
    }

    public synchronized void cleanup() {
        mWeak = false;
        mBeginTimes = 0;
        mEndTimes = 0;
    }
}
