/*
 * Reorders items by sequence number. Pending items sit in a TreeMap, and each In moves the run
 * that is now contiguous into mReady. mNextSeq of -1 means no item has been seen yet.
 */
package com.tencent.mediasdk.nowsdk.common;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Reorders items by sequence number. In() stores an item and returns how many items are now
 * ready in order; getItem(i) hands them out. When more than capacity items wait for a missing
 * sequence number, the gap is skipped.
 */
public class SortBaseQueue {
    private final int mCapacity;
    private final TreeMap<Integer, Object> mPending = new TreeMap<Integer, Object>();
    private final ArrayList<Object> mReady = new ArrayList<Object>();
    private int mNextSeq = -1;

    public SortBaseQueue(int capacity) {
        mCapacity = capacity;
    }

    /**
     * mReady is cleared on every call, so the items from one In must be read through getItem
     * before the next In. Example with capacity 3 and mNextSeq 5: In(6), In(7) and In(8) return 0;
     * In(9) makes 4 pending while 5 is missing, so mNextSeq jumps to 6 and 6, 7, 8 and 9 are
     * released, returning 4.
     */
    public synchronized int In(int seq, Object item) {
        mReady.clear();
        if (mNextSeq < 0) {
            mNextSeq = seq;
        }
        // A duplicate sequence number replaces the item already pending under it.
        mPending.put(seq, item);
        if (mPending.size() > mCapacity && !mPending.containsKey(mNextSeq)) {
            mNextSeq = mPending.firstKey();
        }
        while (mPending.containsKey(mNextSeq)) {
            mReady.add(mPending.remove(mNextSeq));
            mNextSeq++;
        }
        return mReady.size();
    }

    public synchronized Object getItem(int index) {
        return index >= 0 && index < mReady.size() ? mReady.get(index) : null;
    }

    /**
     * A sequence jump back (the stream restarted) leaves everything pending; start over from
     * the lowest waiting number. Returns true when it did so.
     */
    public synchronized boolean checkExceptionStatus() {
        // This only moves the cursor; the waiting items are released by the next In.
        if (!mPending.isEmpty() && mPending.firstKey() < mNextSeq) {
            mNextSeq = mPending.firstKey();
            return true;
        }
        return false;
    }

    public synchronized void reset() {
        mPending.clear();
        mReady.clear();
        mNextSeq = -1;
    }
}
