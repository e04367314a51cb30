/*
 * Keeps one lazily created shared instance that records the wall-clock time and System.nanoTime at
 * creation. Both getters return that same starting pair until release drops the instance; the next
 * getter call then records a new pair. applyOffset adds the instance's offset to a nanosecond
 * time, and returns the input unchanged when no instance exists.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

public class TimeBase {
    private static boolean initialized = false;
    private static TimeBase instance = null ;

    private final int windowSize = 30;

    private long[] samples;
    private int sampleIndex = 0;
    private int sampleCount = 0;
    private long offset;
    private final long startWallMillis;
    private final long startNanos;

    private TimeBase() {
        this.startWallMillis = System.currentTimeMillis();
        this.startNanos = System.nanoTime();
    }

    private long getOffset() {
        return this.offset;
    }

    private void clearSamples() {
        this.sampleIndex = 0;
        this.sampleCount = 0;
        this.samples = null;
    }

    public static long getStartWallMillis() {
        if(instance == null) {
            instance = new TimeBase();
        }

        return instance.startWallMillis;
    }

    public static long getStartNanos() {
        if(instance == null) {
            instance = new TimeBase();
        }

        return instance.startNanos;
    }

    public static long applyOffset(long timeInNanos) {
        return instance != null?timeInNanos + instance.getOffset():timeInNanos;
    }

    public static void release() {
        if(instance != null) {
            instance.clearSamples();
        }

        instance = null;
        initialized = false;
    }
}
