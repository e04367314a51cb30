/*
 * Mutable previous and current samples of total transmitted bytes with their times, shared through
 * NetSpeedMonitor's static field.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

class TrafficSnapshot {
    double currentTotalTx = 0.0D;
    double spareValue = 0.0D;
    double previousTotalTx = 0.0D;
    double mobileTx = 0.0D;
    long previousTimeMillis = 0L;
    long currentTimeMillis = 0L;

    TrafficSnapshot() {
    }
}
