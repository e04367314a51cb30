/*
 * Keeps a growing list of reusable byte buffers, each wrapped in a Data with a used length and an
 * in-use mark. getData hands out the first free entry or appends a new one when all are taken;
 * freeByteData and clear zero entries and mark them free again.
 */
package com.tencent.mediasdk.common.recorder;

import com.tencent.component.core.log.Logger2;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 可复用的字节缓冲池
 */
public class BytePool {
    /**
     * The value Data.clear writes into every byte.
     */
    private static final byte FillData = 0;//默认填充

    /**
     * mUsedLength counts the valid bytes at the start of mData; callers may replace mData with a
     * larger array.
     */
    public class Data {
        public byte[] mData;
        public int mUsedLength;
        private boolean mIsUsed;

        public Data(int length) {
            mData = new byte[length];
            mIsUsed = false;
            mUsedLength = 0;
        }

        public void clear() {
            Arrays.fill(mData, FillData);
            mUsedLength = 0;
            mIsUsed = false;
        }
    }

    private int mCapacity;
    /**
     * Length given to every newly created array.
     */
    private int mDataCapacity;
    private List<Data> mDataList = new LinkedList<Data>();

    BytePool(int capacity, int dataCapacity) {
        mCapacity = capacity;
        mDataCapacity = dataCapacity;
        synchronized (mDataList) {
            for (int i = 0; i < mCapacity; i++) {
                mDataList.add(new Data(mDataCapacity));
            }
        }
    }

    // 申请空闲块，不够时新建
    Data getData() {
        // A linear scan returns the first entry not marked in use; when none is free, a new entry
        // is appended and mCapacity grows by one, so a Data is always returned.
        for (int i = 0, n = mDataList.size(); i < n; ++i) {
            Data data = mDataList.get(i);
            if (!data.mIsUsed) {
                data.mIsUsed = true;
                return data;
            }
        }

        Data data = new Data(mDataCapacity);
        data.mIsUsed = true;
        synchronized (mDataList) {
            mDataList.add(data);
            mCapacity++;
        }
        return data;
    }

    /**
     * Compares by identity, so only entries of this pool are zeroed and freed; any other Data is
     * left as it is.
     */
    void freeByteData(Data src) {
        try {
            for (int i = 0, n = mDataList.size(); i < n; ++i) {
                if (src == mDataList.get(i)) {
                    src.clear();
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }

    /**
     * Frees and zeroes every entry, including entries still held by callers.
     */
    void clear() {
        for (int i = 0, n = mDataList.size(); i < n; ++i) {
            mDataList.get(i).clear();
        }
    }
}
