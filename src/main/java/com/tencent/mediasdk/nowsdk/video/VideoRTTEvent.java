/*
 * Pairs each send with its reply through a map of send times keyed by sequence number. Each
 * measured gap is counted into one of five buckets bounded at 100, 300, 600 and 1000 ms. All
 * methods share the object lock, so pending entries and counts change together.
 */
package com.tencent.mediasdk.nowsdk.video;

import java.util.HashMap;
import java.util.Map;

/**
 * Round-trip times of the anchor's video packets: pushPack records when a packet with a sequence
 * number went out, pollPack takes the reply for it and files the gap (ms) into a histogram.
 * addGap files a gap measured elsewhere.
 */
public class VideoRTTEvent {
    private static final int MAX_PENDING = 1024;
    private final Map<Integer, Long> mPending = new HashMap<Integer, Long>();
    private final int[] mGaps = new int[5];

    public synchronized void pushPack(int seq) {
        // Once 1024 sends are waiting, all of them are dropped, so their later replies record
        // nothing. A repeated seq overwrites its send time.
        if (mPending.size() >= MAX_PENDING) {
            mPending.clear();
        }
        mPending.put(seq, System.currentTimeMillis());
    }

    public synchronized void pollPack(int seq) {
        Long sent = mPending.remove(seq);
        if (sent != null) {
            addGap(System.currentTimeMillis() - sent);
        }
    }

    public synchronized void addGap(long gap) {
        // Lower bounds are inclusive: a gap of exactly 300 ms lands in the 300-600 bucket.
        if (gap < 100) {
            mGaps[0]++;
        } else if (gap < 300) {
            mGaps[1]++;
        } else if (gap < 600) {
            mGaps[2]++;
        } else if (gap < 1000) {
            mGaps[3]++;
        } else {
            mGaps[4]++;
        }
    }

    public synchronized int get_Gap_0_100() {
        return mGaps[0];
    }

    public synchronized int get_Gap_100_300() {
        return mGaps[1];
    }

    public synchronized int get_Gap_300_600() {
        return mGaps[2];
    }

    public synchronized int get_Gap_600_1000() {
        return mGaps[3];
    }

    public synchronized int get_Gap_morethan_1000() {
        return mGaps[4];
    }

    public synchronized void cleanup() {
        mPending.clear();
        java.util.Arrays.fill(mGaps, 0);
    }
}
