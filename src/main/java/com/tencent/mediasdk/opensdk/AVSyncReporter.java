/*
 * Counts audio/video timing differences into nine fixed ranges and sends the counts as one report.
 * Callers feed recordStartTime and recordDiff during playback, call setMode, and then call report.
 * report submits only when mode is 1, a start time is known and ReportAgent is initialized. Every
 * report call clears all counters, the start time and the mode, so a new cycle needs setMode
 * again.
 */
package com.tencent.mediasdk.opensdk;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

public class AVSyncReporter {
    private String tag = "AVSyncReport";
    /**
     * Zero means no start time yet; report skips submitting while it stays zero.
     */
    private long startTime = 0;
    /**
     * Only mode 1 lets report submit; reset puts it back to 2.
     */
    private long mode = 2;

    /**
     * Each bucket includes its lower bound and excludes the next bound, because recordDiff tests
     * the ranges from the lowest up with strict less-than checks.
     */
    public int countBelow2000 = 0; // < -2000
    public int countBelow1000 = 0; // < -1000
    public int countBelow600 = 0; // < -600
    public int countBelow300 = 0; // < -300
    public int countNearZero = 0; // < 300
    public int countAbove300 = 0; // < 600
    public int countAbove600 = 0; // < 1000
    public int countAbove1000 = 0; // < 2000
    public int countAbove2000 = 0; //  >= 2000

    private void reset() {
        startTime = 0;
        mode = 2;
        countBelow2000 = 0;
        countBelow1000 = 0; // < -1000
        countBelow600 = 0; // < -600
        countBelow300 = 0; // < -300
        countNearZero = 0; // < 300
        countAbove300 = 0; // < 600
        countAbove600 = 0; // < 1000
        countAbove1000 = 0; // < 2000
        countAbove2000 = 0; //  >= 2000
    }

    public void setMode(long mode){
        this.mode = mode;
    }

    public void recordStartTime(long pts) {
        // Only the first non-zero pts is kept; a pts of 0 leaves startTime unset, so a later call
        // can still fill it.
        if (startTime == 0) {
            startTime = pts;
        }
    }

    public void recordDiff(long diff) {
        // The first true test wins, so a value on a boundary goes to the higher range: -1000 fails
        // diff < -1000 and lands in countBelow600, and 300 lands in countAbove300.
        if (diff < -2000) {
            countBelow2000++;
        } else if (diff < -1000) {
            countBelow1000++;
        } else if (diff < -600) {
            countBelow600++;
        } else if (diff < -300) {
            countBelow300++;
        } else if (diff < 300) {
            countNearZero++;
        } else if (diff < 600) {
            countAbove300++;
        } else if (diff < 1000) {
            countAbove600++;
        } else if (diff < 2000) {
            countAbove1000++;
        } else {
            countAbove2000++;
        }
    }

    public void report() {
        if (mode == 1 && startTime != 0 && ReportAgent.isInitialized()) {
            try {
                // Fields this class does not track are sent as 0, so the report carries the same
                // keys every time.
                ReportAgent.newReport(2)
                        .putString("recordDataName", "audienceAVSync")
                        .putLong("player_avinterless_n2000", countBelow2000)
                        .putLong("player_avinter_n2000_n1000", countBelow1000)
                        .putLong("player_avinter_n1000_n600", countBelow600)
                        .putLong("player_avinter_n600_n300", countBelow300)
                        .putLong("player_avinter_n300_300", countNearZero)
                        .putLong("player_avinter_300_600", countAbove300)
                        .putLong("player_avinter_600_1000", countAbove600)
                        .putLong("player_avinter_1000_2000", countAbove1000)
                        .putLong("player_avintermore_2000", countAbove2000)
                        .putLong("player_avinter_playduration", 0)
                        .putLong("player_avinter_videowaitcount", 0)
                        .putLong("player_avinter_audiowaitcount", 0)
                        .putLong("player_avinter_firstbuftime", 0)
                        .putLong("player_avinter_onlyaudiobufcount", 0)
                        .putLong("player_avinter_avbufcount", 0)
                        .putLong("player_avinter_reducecount", 0)
                        .putLong("player_avinter_reducelevel", 0)
                        .putLong("player_avinter_buflevel", 0)
                        .putLong("player_avinter_bufavgtime", 0)
                        .putLong("player_avinter_maxdelayavgtime", 0)
                        .putLong("player_avinter_avoutdiffcount", 0)
                        .putLong("player_avinter_audiosampleerrorcount", 0)
                        .putLong("player_avinter_audiopacketcount", 0)
                        .putLong("player_avinter_audioengineerrorcount", 0)
                        .putLong("player_avinter_audiopacketshouldcount", 0)
                        .submit();
            } catch (AVReporterException e) {
                Logger2.error(tag, e.getMessage());
                reset();
            }
        }
        // Runs whether the report was submitted, failed or skipped, so counts never carry over
        // into the next report and mode drops back to 2.
        reset();
    }

}
