package com.tencent.mediasdk.nowsdk.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Round-trip gaps (ms) of the anchor's video packets during one live session.
 */
public class VideoRTTEvent {
    private final List<Long> mGaps = new ArrayList<Long>();

    public synchronized void addGap(long gap) {
        mGaps.add(gap);
    }

    public synchronized void cleanup() {
        mGaps.clear();
    }

    @Override
    public synchronized String toString() {
        long sum = 0;
        long max = 0;
        for (long g : mGaps) {
            sum += g;
            max = Math.max(max, g);
        }
        return "rtt{count=" + mGaps.size() + ", avg=" + (mGaps.isEmpty() ? 0 : sum / mGaps.size()) + ", max=" + max + "}";
    }
}
