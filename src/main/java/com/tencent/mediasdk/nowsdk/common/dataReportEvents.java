/*
 * Only groups two single-method listener interfaces: one receives an avinfo snapshot and the other
 * receives avinterData statistics.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Listeners for the sync statistics the sync control reports.
 */
public class dataReportEvents {
    public interface onVideoAudioInfo {
        void onVideoAudioInfo(avinfo _avinfo);
    }

    public interface onVideoAudiointer {
        void onVideoAudioSyncData(avinterData _avinterData);
    }
}
