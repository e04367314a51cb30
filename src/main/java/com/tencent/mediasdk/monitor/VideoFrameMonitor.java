/*
 * Watches video frame rates for receiving and sending and reports when either becomes unstable or
 * recovers. Callers count frames with onFrameReceived and onFrameSent. Every 2 seconds a
 * main-looper handler pushes each count into a fixed-length window and averages it to frames per
 * second. It flags a direction when the average is at or below its threshold. Listener events fire
 * only when a direction's flag changes. start reads the thresholds from the shared config, seeds
 * the windows and starts the tick. stop drops the listener, clears the state and cancels the tick.
 */
package com.tencent.mediasdk.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.common.MediaFoundation;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFrameMonitor {
    private static final String TAG = "VideoFrameMonitor";

    public static final int SEND_INSTABILITY = 2;
    public static final int VIDEO_MONITOR_MASK_DOWNSTREAM = 1;
    public static final int VIDEO_MONITOR_MASK_UPSTREAM = 2;

    /**
     * Receiver events carry the codes 1002015 (unstable) and 1002016 (restored) as state. Sender
     * events carry SEND_INSTABILITY and EVENT_INSTABILITY_RESTORE instead.
     */
    public static final int EVENT_RECEIVER_INSTABILITY = 1;
    public static final int EVENT_SEND_INSTABILITY = 2;

    public static final int EVENT_INSTABILITY_RESTORE = 3;

    public interface EventListener {
        void onEvent(int event, int state);
    }

    private EventListener listener;
    private int monitorMask = 0;
    /**
     * One bit per direction, reusing the mask bits. It records the last state reported to the
     * listener, so each change is reported once.
     */
    private int instabilityFlags = 0;

    // for download video
    private long recvDurationSec = 0;
    /**
     * The default of 0 means only a window average of 0 fps flags the receive side.
     */
    private int recvThreshold = 0;
    private int recvFrameCount = 0;
    private Queue<Integer> recvFrameQueue;

    // for upload video
    private long sendDurationSec = 0;
    private int sendThreshold = 0;
    private int sendFrameCount = 0;
    private Queue<Integer> sendFrameQueue;

    private MonitorHandler handler;

    private class MonitorHandler extends Handler {
        MonitorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 10001 is the periodic check. Each run schedules the next one, so checks continue
                // until stop removes them.
                case 10001:
                    int flags = checkFrameRate();
                    // Receiver Network Instability
                    if ((flags & VIDEO_MONITOR_MASK_DOWNSTREAM)
                            != (instabilityFlags & VIDEO_MONITOR_MASK_DOWNSTREAM)) {
                        // Acts only when the new result differs from the reported state. Stable to
                        // unstable sets the bit and reports instability. Unstable to stable clears
                        // it and reports recovery.
                        if ((instabilityFlags & VIDEO_MONITOR_MASK_DOWNSTREAM) == 0) {
                            dispatchEvent(EVENT_RECEIVER_INSTABILITY, 1002015);
                            instabilityFlags |= VIDEO_MONITOR_MASK_DOWNSTREAM;
                            Logger2.error(TAG, "CheckFrame| receiver network instability.");
                        } else {
                            instabilityFlags &= ~VIDEO_MONITOR_MASK_DOWNSTREAM;
                            dispatchEvent(EVENT_RECEIVER_INSTABILITY, 1002016);
                            Logger2.error(TAG, "CheckFrame| receiver network restore.");
                        }
                    }

                    if ((flags & VIDEO_MONITOR_MASK_UPSTREAM)
                            != (instabilityFlags & VIDEO_MONITOR_MASK_UPSTREAM)) {
                        if ((instabilityFlags & VIDEO_MONITOR_MASK_UPSTREAM) == 0) {
                            dispatchEvent(EVENT_SEND_INSTABILITY, SEND_INSTABILITY);
                            instabilityFlags |= VIDEO_MONITOR_MASK_UPSTREAM;
                            Logger2.error(TAG, "CheckFrame| sender network instability.");
                        } else {
                            dispatchEvent(EVENT_SEND_INSTABILITY, EVENT_INSTABILITY_RESTORE);
                            instabilityFlags &= ~VIDEO_MONITOR_MASK_UPSTREAM;
                            Logger2.error(TAG, "CheckFrame| sender network restore.");
                        }
                    }
                    // Reschedules the check. Without this line only one check would run per start.
                    handler.sendEmptyMessageDelayed(10001, 2 * 1000);
                    break;
            }
        }
    }

    public VideoFrameMonitor() {
        // The main looper means the checks and the listener callbacks run on the main thread.
        handler = new MonitorHandler(Looper.getMainLooper());
    }

    /**
     * A zero mask is ignored. Calling start again re-reads the config, reseeds the windows and
     * clears the flags.
     */
    public void start(int mask, EventListener listener) {
        Logger2.info(TAG, "start|mask=" + mask);
        if (handler == null || mask == 0) {
            return;
        }
        this.listener = listener;
        monitorMask = mask;
        init();
        // Removes any pending check first, so repeated starts do not stack several 2-second loops.
        handler.removeMessages(10001);
        handler.sendEmptyMessageDelayed(10001, 2 * 1000);
    }

    /**
     * Removes the pending check after clearing the windows. monitorMask keeps its last value.
     */
    public void stop() {
        Logger2.info(TAG, "stop.");
        this.listener = null;
        reset();
        if (handler != null) {
            handler.removeMessages(10001);
        }
    }

    public void onFrameReceived() {
        recvFrameCount++;
    }

    public void onFrameSent() {
        sendFrameCount++;
    }

    /**
     * The defaults are set first, so they stay in effect when the config or its avException
     * section is missing. They are a 3 s window with threshold 0 for receiving and a 3 s window
     * with threshold 15 for sending.
     */
    private void loadConfig() {
        // profile value
        recvDurationSec = 3;
        recvThreshold = 0;
        sendDurationSec = 3;
        sendThreshold = 15;

        //get avconfig
        if (MediaFoundation.config == null) {
            Logger2.error(TAG, " loadConfig|  mProfile == null");
            return;
        }

        try {
            // getJSONObject throws JSONException when the key is absent. The catch below then logs
            // the error and the defaults stay.
            JSONObject avExcepiton = MediaFoundation.config.getJSONObject("avException");

            if (avExcepiton == null) {
                Logger2.error(TAG, " loadConfig|  avException == null");
                return;
            }

            //config value
            recvDurationSec = 3*3;
            if (recvDurationSec <= 0)
                recvDurationSec = 3;

            // Both send values arrive as strings. Values of zero or below fall back to 3 s and 15
            // fps.
            sendDurationSec = Long.parseLong(avExcepiton.getString("frameLostDuration"));
            if (sendDurationSec <= 0)
                sendDurationSec = 3;
            sendThreshold = Integer.parseInt(avExcepiton
                    .getString("frameLostThreshold"));
            if (sendThreshold <= 0)
                sendThreshold = 15;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error(TAG,
                    " loadConfig|  mProfile is invalid:" + MediaFoundation.config);
        }

    }

    private void init() {
        loadConfig();
        // Window length is the duration divided by the 2 s period, rounded up. The 9 s receive
        // window gives (9+1)/2 = 5 slots and a 3 s send window gives 2. The durations are then
        // converted to milliseconds, but only for the log line.
        long period = 2;

        //Receiver video avk
        long qRecvLength = (recvDurationSec + period - 1) / period;
        // seconds to milliseconds
        recvDurationSec = recvDurationSec * 1000;

        // Each slot is seeded with threshold + 25 frames. This puts the starting average well
        // above the threshold, so nothing is flagged until real counts replace the seeds.
        recvFrameQueue = new ConcurrentLinkedQueue<Integer>();
        for (int i = 0; i < qRecvLength; i++) {
            recvFrameQueue.add(recvThreshold + 25);
        }
        recvFrameCount = 0;


        //Send video avk
        long qSendLength = (sendDurationSec + period - 1) / period;
        // seconds to milliseconds
        sendDurationSec = sendDurationSec * 1000;
        sendFrameQueue = new ConcurrentLinkedQueue<Integer>();
        for (int i = 0; i < qSendLength; i++) {
            sendFrameQueue.add(sendThreshold + 25);
        }
        sendFrameCount = 0;

        instabilityFlags = 0;
        Logger2.info(TAG, String.format("init|RDuration=%s, RThreshold = %s, SDuration=%s, SThreshold = %s, period=%s",
                recvDurationSec,
                recvThreshold,
                sendDurationSec,
                sendThreshold,
                period));
    }

    private void reset() {
        recvDurationSec = 0;
        recvThreshold = 0;
        recvFrameCount = 0;
        recvFrameQueue = null;

        sendDurationSec = 0;
        sendThreshold = 0;
        sendFrameCount = 0;
        sendFrameQueue = null;

        instabilityFlags = 0;
    }

    private void dispatchEvent(int event, int state) {
        if (listener != null) {
            listener.onEvent(event, state);
        }
    }

    /**
     * Each slot holds the frames counted during one 2 s tick, so total / slots / 2 gives frames
     * per second, rounded up. Polling the oldest slot before adding keeps the window length fixed.
     */
    private int checkFrameRate() {
        int flags = 0;
        int avgFps;

        // check receiver video fps
        if ((monitorMask & VIDEO_MONITOR_MASK_DOWNSTREAM) != 0) {
            recvFrameQueue.poll();
            recvFrameQueue.add(recvFrameCount);
            recvFrameCount = 0;

            int total = 0;
            for (Integer count : recvFrameQueue) {
                total += count;
            }

            // With 5 receive slots and threshold 0, a single frame in 10 s gives ceil(1/5/2) =
            // ceil(0.1) = 1. That is above 0, so the receive side counts as stable.
            avgFps = (int) Math.ceil(total * 1.0 / recvFrameQueue.size() / 2);
            if (avgFps <= recvThreshold) {
                flags |= VIDEO_MONITOR_MASK_DOWNSTREAM;
            }
            Logger2.error(TAG, "checkFrameRate| receive avg =" + avgFps);
        } // Check RF

        // check sender video fps
        if ((monitorMask & VIDEO_MONITOR_MASK_UPSTREAM) != 0) {
            sendFrameQueue.poll();
            sendFrameQueue.add(sendFrameCount);
            sendFrameCount = 0;

            int total = 0;
            for (Integer count : sendFrameQueue) {
                total += count;
            }

            // With 2 send slots holding 28 and 30, the average is ceil(58/2/2) = ceil(14.5) = 15.
            // That is at or below 15, so the send side is flagged. The 40/40 seed gives 20 and is
            // not flagged.
            avgFps = (int) Math.ceil(total * 1.0 / sendFrameQueue.size() / 2);
            if (avgFps <= sendThreshold) {
                flags |= VIDEO_MONITOR_MASK_UPSTREAM;
            }
            Logger2.error(TAG, "checkFrameRate| send avg =" + avgFps);
        } // Check SF

        return flags;
    }
}
