/*
 * Video send counters for one stream, read each tick by RtmpBitrateControl: frames and bytes
 * queued (that class updates these directly), frames and bytes sent, and a per-second tick rate,
 * plus a gap collector that times sends. reset zeroes all of it and restarts the collector's
 * clock.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

class FrameCounter {
    long totalBytes = 0L;
    long sentBytes = 0L;
    int frameCount = 0;
    int sentFrames = 0;
    int spareCount = 0;
    long spareTime = 0L;
    int framesThisSecond = 0;
    int framesLastSecond = 0;
    long secondStartMillis = 0L;
    FrameGapCollector gapCollector = new FrameGapCollector("video");

    FrameCounter() {
    }

    public void reset() {
        this.totalBytes = 0L;
        this.sentBytes = 0L;
        this.frameCount = 0;
        this.sentFrames = 0;
        this.spareCount = 0;
        this.spareTime = 0L;
        this.framesThisSecond = 0;
        this.framesLastSecond = 0;
        this.secondStartMillis = 0L;
        this.gapCollector.reset();
        this.gapCollector.start();
    }

    public void closeGaps() {
        this.gapCollector.reportOnClose();
    }

    public void onFrame(int bytes) {
        ++this.sentFrames;
        this.sentBytes += (long)bytes;
        this.gapCollector.onFrame();
    }

    public void tickSecond() {
        ++this.framesThisSecond;
        long now = System.currentTimeMillis();
        // Once a second has passed, the finished count becomes the rate and the current call
        // starts the next count at 1; the first call after reset always rolls over, because
        // secondStartMillis is 0.
        if(now - this.secondStartMillis >= 1000L) {
            this.framesLastSecond = this.framesThisSecond;
            this.framesThisSecond = 1;
            this.secondStartMillis = now;
        }

    }

    int getFramesPerSecond() {
        // Returns 0 when no rollover happened in the last second, so a stale rate is never
        // returned.
        return System.currentTimeMillis() - this.secondStartMillis >= 1000L?0:this.framesLastSecond;
    }
}
