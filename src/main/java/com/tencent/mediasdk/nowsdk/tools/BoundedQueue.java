/*
 * Every method locks the queue object, so producers and consumers on different threads see one
 * consistent deque; the full check before each insert keeps the size at or below a capacity of at
 * least one.
 */
package com.tencent.mediasdk.nowsdk.tools;

import java.util.ArrayDeque;

/**
 * A FIFO of at most capacity elements. When it is full, offer() drops the dropCount oldest
 * elements to make room, and put() displaces the oldest element and hands it back so the caller
 * can recycle it. take() and poll() return null when it is empty.
 */
public class BoundedQueue<T> {
    private final int mCapacity;
    private final int mDropCount;
    private final ArrayDeque<T> mQueue = new ArrayDeque<T>();

    public BoundedQueue(int capacity, int dropCount) {
        mCapacity = capacity;
        // Clamped to at least one so that an offer on a full queue always frees a slot; for
        // example, capacity 10 with drop 3 and 10 queued leaves 8 after the offer.
        mDropCount = Math.max(1, dropCount);
    }

    public synchronized boolean offer(T item) {
        if (mQueue.size() >= mCapacity) {
            for (int i = 0; i < mDropCount && !mQueue.isEmpty(); i++) {
                mQueue.pollFirst();
            }
        }
        return mQueue.offerLast(item);
    }

    /**
     * Unlike offer, this drops at most one element and returns it, or null when nothing was
     * displaced; it never blocks despite the throws clause.
     */
    public synchronized T put(T item) throws InterruptedException {
        T displaced = null;
        if (mQueue.size() >= mCapacity) {
            displaced = mQueue.pollFirst();
        }
        mQueue.offerLast(item);
        return displaced;
    }

    public synchronized T take() {
        return mQueue.pollFirst();
    }

    public synchronized T poll() {
        return mQueue.pollFirst();
    }

    public synchronized int size() {
        return mQueue.size();
    }

    public synchronized void clear() {
        mQueue.clear();
    }
}
