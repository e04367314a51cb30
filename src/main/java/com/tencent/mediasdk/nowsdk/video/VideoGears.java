/*
 * Holds a sorted ladder of bitrates and an index into it. init sets the index from a measured
 * speed, and setChannelInfo then moves it one step at a time from backlog and send-rate samples. A
 * manual bitrate above zero overrides the ladder until the next gear change or init. The backlog
 * counter and the good-seconds counter reset each other, so only an unbroken run of one kind of
 * sample changes the gear.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Chooses the video bitrate (kbit/s) from a ladder of gears. It starts at the highest gear below
 * the measured speed, steps down after the send backlog has stayed above the buffer length for
 * downGear seconds, and steps up after the channel has kept up with room to spare for upGear
 * seconds. setChannelInfo is fed once a second.
 */
public class VideoGears {
    private static final int[] DEFAULT_GEARS = {200, 300, 400, 500, 600, 800, 1000};
    private int[] mGears = DEFAULT_GEARS;
    private int mIndex = 0;
    private int mDownGear = 20;
    private int mUpGear = 60;
    private int mBufferLength = 4;
    private int mBacklogSeconds = 0;
    private int mGoodSeconds = 0;
    private int mManualBitrate = 0;

    /**
     * Copies at most gearLength entries and sorts them, so the index walk below and the step logic
     * can rely on ascending order. With no array, or a length of zero or less, the default ladder
     * is used.
     */
    public void init(long speed, int[] gears, int gearLength, int downGear, int upGear, int bufferLength) {
        if (gears != null && gearLength > 0) {
            mGears = new int[Math.min(gearLength, gears.length)];
            System.arraycopy(gears, 0, mGears, 0, mGears.length);
            java.util.Arrays.sort(mGears);
        } else {
            mGears = DEFAULT_GEARS;
        }
        mDownGear = Math.max(1, downGear);
        mUpGear = Math.max(1, upGear);
        mBufferLength = Math.max(1, bufferLength);
        mIndex = 0;
        // Picks the highest gear not above 80% of speed. For example, speed 700 gives a limit of
        // 560, which picks 500 (index 3) on the default ladder. If no gear fits, index 0 stays.
        for (int i = 0; i < mGears.length; i++) {
            if (mGears[i] <= speed * 0.8) {
                mIndex = i;
            }
        }
        mBacklogSeconds = 0;
        mGoodSeconds = 0;
        mManualBitrate = 0;
    }

    public synchronized int getCurrentBitRate() {
        return mManualBitrate > 0 ? mManualBitrate : mGears[mIndex];
    }

    /** True while the pending data (KB) exceeds the buffer length. */
    public synchronized boolean isNeedDropFrame(int pendingKB) {
        return pendingKB > mBufferLength;
    }

    public synchronized boolean isNeedChangeBitRate(int currentBitrate) {
        return currentBitrate != getCurrentBitRate();
    }

    /** Pending data and the send rate of the last second, both in KB. */
    public synchronized void setChannelInfo(int pendingKB, int sendKBps) {
        if (pendingKB > mBufferLength) {
            mGoodSeconds = 0;
            // The backlog must last downGear samples in a row. At index 0 the counter keeps
            // growing and no change happens.
            if (++mBacklogSeconds >= mDownGear && mIndex > 0) {
                mIndex--;
                mBacklogSeconds = 0;
                mManualBitrate = 0;
            }
        } else {
            mBacklogSeconds = 0;
            // sendKBps is in kilobytes, so multiplying by 8 compares it with the kbit/s bitrate:
            // 60 KB/s covers a 480 kbit/s gear.
            boolean headroom = sendKBps * 8 >= getCurrentBitRate();
            // Only upGear headroom samples in a row with no backlog raise the gear. At the top
            // gear the counter keeps climbing with no effect.
            if (headroom && ++mGoodSeconds >= mUpGear && mIndex < mGears.length - 1) {
                mIndex++;
                mGoodSeconds = 0;
                mManualBitrate = 0;
            } else if (!headroom) {
                mGoodSeconds = 0;
            }
        }
    }

    public synchronized void manualSetBitrate(int bitrate) {
        mManualBitrate = bitrate;
    }
}
