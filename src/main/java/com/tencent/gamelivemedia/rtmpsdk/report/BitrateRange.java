/*
 * Holds zeroed counters, one per 100 bitrate units from a base bitrate; clearLevels zeroes them.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

class BitrateRange {
    private final int baseBitrate;
    private int[] levels;

    public BitrateRange(int fromBitrate, int toBitrate) {
        // One level per 100 between the two bitrates
        int levelCount = (toBitrate - fromBitrate) / 100 + 1;
        // For example, 400 to 1400 gives 11 slots; an upper bound 100 or more below the lower one
        // gives a single slot and lowers the base by 100.
        if(levelCount <= 0) {
            fromBitrate -= 100;
            levelCount = 1;
        }

        this.baseBitrate = fromBitrate;
        this.levels = new int[levelCount];
    }

    public void clearLevels() {
        for(int i = 0; i < this.levels.length; ++i) {
            this.levels[i] = 0;
        }

    }
}
