/*
 * Estimates upload speed from the device-wide transmitted byte count that TrafficStats reports.
 * All state is static: one TrafficSnapshot and one listener list shared by every caller. start
 * seeds both snapshot samples with the current count and time. updateSnapshot moves the current
 * sample into the previous slot and takes a new one. measureSpeed compares the live count with the
 * previous sample, then passes the result to each listener before returning it.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

import android.net.TrafficStats;

import com.tencent.gamelivemedia.common.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

public class NetSpeedMonitor {
    private static TrafficSnapshot snapshot = new TrafficSnapshot();
    private static ArrayList<NetSpeedMonitor.SpeedListener> listeners;

    public NetSpeedMonitor() {
    }

    public static void start() {
        snapshot.previousTotalTx = (double)TrafficStats.getTotalTxBytes();
        snapshot.currentTotalTx = snapshot.previousTotalTx;
        snapshot.mobileTx = (double)TrafficStats.getMobileTxBytes();
        snapshot.currentTimeMillis = System.currentTimeMillis();
        snapshot.previousTimeMillis = snapshot.currentTimeMillis;
    }

    public static void updateSnapshot() {
        if(snapshot == null) {
            snapshot = new TrafficSnapshot();
        }

        snapshot.previousTotalTx = snapshot.currentTotalTx;
        snapshot.currentTotalTx = (double)TrafficStats.getTotalTxBytes();
        snapshot.previousTimeMillis = snapshot.currentTimeMillis;
        snapshot.currentTimeMillis = System.currentTimeMillis();
    }

    // Bytes sent per second since the previous snapshot
    public static int measureSpeed() {
        // Elapsed time is truncated to whole seconds, with a floor of 1: 2.9 s counts as 2 and
        // anything under a second counts as 1, so 60000 bytes in 2.9 s reads as 30000.
        long timeMillis = (System.currentTimeMillis() - snapshot.previousTimeMillis) / 1000L;
        timeMillis = timeMillis <= 0L?1L:timeMillis;
        double txDiff = (double)TrafficStats.getTotalTxBytes() - snapshot.previousTotalTx;
        int result = (int)(txDiff / (double)timeMillis);
        notifyListeners(result);
        return result;
    }

    public static void addListener(NetSpeedMonitor.SpeedListener listener) {
        if(listener != null) {
            if(listeners == null) {
                listeners = new ArrayList<>();
            }

            // Each listener is kept once, judged by equals; null is ignored, and the list is
            // created on the first add.
            if(!listeners.contains(listener)) {
                listeners.add(listener);
                Logger2.info("NetStreamCount", "addNetSpeedOberver successful！");
            }
        }

    }

    public static void removeListener(NetSpeedMonitor.SpeedListener listener) {
        if(listeners != null && listener != null) {
            listeners.remove(listener);
        }

    }

    /**
     * Listeners run synchronously on the caller's thread, in the order they were added.
     */
    private static void notifyListeners(int speed) {
        if(listeners != null) {
            Iterator<NetSpeedMonitor.SpeedListener> iterator = listeners.iterator();

            while(iterator.hasNext()) {
                NetSpeedMonitor.SpeedListener listener = iterator.next();
                if(listener != null) {
                    listener.onSpeed(speed);
                }
            }
        }

    }

    public interface SpeedListener {
        void onSpeed(int speed);
    }

}
