/*
 * Bounded map that drops its least recently used entry once it holds more than mCapacity entries.
 * Access order is always on, so get and put both move an entry to the most recent end. Lookup,
 * insert, size, clear and the getAll snapshot all run under one ReentrantLock, and getAll hands
 * back a copied list that callers can walk without holding the lock.
 */
package com.tencent.now.app.medal.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final int LRU_MAX_CAPACITY = 200;
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;
    private static final long serialVersionUID = -7287011538577089043L;
    /**
     * Must be reentrant: put holds it while LinkedHashMap calls removeEldestEntry, which calls the
     * locked size() on the same thread.
     */
    private final Lock mLock = new ReentrantLock();
    /**
     * Largest size kept, which is 200 with the no-argument constructor.
     */
    private int mCapacity;

    public LRULinkedHashMap() {
        this(LRU_MAX_CAPACITY, DEFAULT_LOAD_FACTOR, true);
    }

    // SUPPRESS CHECKSTYLE
    public LRULinkedHashMap(int initialCapacity, float dafaultLoadFactor, boolean accessOrder) {
        super(initialCapacity, DEFAULT_LOAD_FACTOR, true);
        mCapacity = LRU_MAX_CAPACITY;
    }

    public LRULinkedHashMap(int initialCapacity, float loadFactor,
                            boolean iteratorAccessOrder, int maxCapacity) {
        super(initialCapacity, loadFactor, true);
        mCapacity = maxCapacity;
    }

    @Override // java.util.LinkedHashMap
    // SUPPRESS CHECKSTYLE
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mCapacity;
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    // SUPPRESS CHECKSTYLE
    public boolean containsKey(Object key) {
        try {
            mLock.lock();
            return super.containsKey(key);
        } finally {
            mLock.unlock();
        }
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public V get(Object key) {
        try {
            mLock.lock();
            return super.get(key);
        } finally {
            mLock.unlock();
        }
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public V put(K key, V value) {
        try {
            mLock.lock();
            return super.put(key, value);
        } finally {
            mLock.unlock();
        }
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public int size() {
        try {
            mLock.lock();
            return super.size();
        } finally {
            mLock.unlock();
        }
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public void clear() {
        try {
            mLock.lock();
            super.clear();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * The entries are copied into a new list while the lock is held, so later puts and evictions
     * do not change the returned list.
     */
    public Collection<Map.Entry<K, V>> getAll() {
        try {
            mLock.lock();
            return new ArrayList<>(super.entrySet());
        } finally {
            mLock.unlock();
        }
    }
}
