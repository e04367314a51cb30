/*
 * Watches encoded voice frames given to onFrame and files reports through ReportAgent for three
 * faults: more than 30 empty frames in a row, no frame for over 3 s, and a per-second frame rate
 * under 15 for 10, 100 or 1000 measurements in a row. Each measured rate also goes to AVMonitor.
 * reset starts monitoring and the 3 s check task, which reposts itself until stop. A report is
 * skipped when its error class matches the last one recorded.
 */
package com.tencent.mediasdk.nowsdk.reporting;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.tools.TaskScheduler;
import com.tencent.mediasdk.nowsdk.video.AVMonitor;

public class VoiceEncodeMonitor implements FrameListener {
    private final String tag = "VoiceEncodeFrameExcept";
    private int excepModule = 0;
    private short excepCmd = 0;
    private byte excepSubCmd = 0;
    private String url = "";
    private int port = 0;
    private int invalidFrameCount = 0;
    private final int invalidFrameLimit = 30;
    /**
     * Class of the last report attempt. onFrame clears class 4 so a later stall can be reported
     * again, and reset clears it fully.
     */
    private int lastErrorClass = -1;
    private long lastReceiveTime = 0L;
    private final long receiveTimeout = 3000L;
    /**
     * True from construction, but the check task is first posted only by reset.
     */
    private boolean running = true;
    private ReceiveTimeoutTask timeoutChecker = new ReceiveTimeoutTask();
    private final long checkInterval = 3000L;
    private long lastFpsTime = 0L;
    private int frameCount = 0;
    private final int minFrameRate = 15;
    private final int warnFrameCount = 10;
    private final int errorFrameCount = 100;
    private final int fatalFrameCount = 1000;
    private int lowFrameRunCount = 0;

    public VoiceEncodeMonitor(int excepModule, short excepCmd, byte excepSubCmd) {
        this.excepModule = excepModule;
        this.excepCmd = excepCmd;
        this.excepSubCmd = excepSubCmd;
    }

    public void setStreamInfo(String url, int port) {
        this.url = url;
        this.port = port;
    }

    public void reset() {
        this.invalidFrameCount = 0;
        this.lastErrorClass = -1;
        this.running = true;
        this.scheduleTimeoutCheck();
        this.lastReceiveTime = System.currentTimeMillis();
        this.lastFpsTime = System.currentTimeMillis();
        this.frameCount = 0;
        this.lowFrameRunCount = 0;
    }

    /**
     * The class is recorded even when ReportAgent is not initialized, so that class stays
     * suppressed although nothing was sent.
     */
    private void reportException(int errClass, int erroType, int cause, String msg) {
        if (this.lastErrorClass != errClass) {
            this.lastErrorClass = errClass;
            if (ReportAgent.isInitialized()) {
                try {
                    // Only newReport can throw here; submit ignores the sink's result.
                    ReportAgent.newReport(3)
                            .putString("recordDataName", "voiceEncodeExce")
                            .putInt("RTRExcepModule", this.excepModule)
                            .putInt("RTRExcepCMD", this.excepCmd)
                            .putInt("RTRExcepSubCMD", this.excepSubCmd)
                            .putString("desc", "[voice]encode data failed")
                            .putString("url", this.url + ":" + this.port)
                            .putInt("errClass", errClass)
                            .putInt("erroType", erroType)
                            .putInt("cause", cause)
                            .putString("msg", msg).submit();
                } catch (AVReporterException e) {
                    Logger2.error(VoiceEncodeMonitor.this.tag, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int error, String msg) {

    }

    @Override
    public void onFrameDropped(int errorType, int type, String msg) {

    }

    @Override
    public void onEncodingState(boolean enable) {

    }

    @Override
    public void onFrame(Object frame) {
        ++this.frameCount;
        // Rate example: 20 frames counted when 1250 ms have passed gives 20 × 1000 / 1250 + 1 =
        // 17. The integer division rounds down, and the count includes the current frame.
        long interval = System.currentTimeMillis() - this.lastFpsTime;
        if (interval > 1000L) {
            this.lastFpsTime += interval;
            this.reportFrameRate(this.frameCount * 1000 / interval + 1L);
            this.frameCount = 0;
        }

        this.lastReceiveTime = System.currentTimeMillis();
        if (this.lastErrorClass == 4) {
            this.lastErrorClass = -1;
        }

        try {
            // A null or non-EncodeData frame throws here and the exception is swallowed, so such
            // frames still count for the rate and the timeout but not for empty-frame tracking.
            EncodeData encodeData = (EncodeData)frame;
            if (encodeData.dataLength <= 0) {
                ++this.invalidFrameCount;
                // The 31st empty frame in a row reports class 3 and restarts the count; a
                // non-empty frame also restarts it.
                if (this.invalidFrameCount > 30) {
                    this.reportException(3, 1, -1, "encodeData is inVALID");
                    this.invalidFrameCount = 0;
                }
            } else {
                this.invalidFrameCount = 0;
            }
        } catch (Exception e) {
        }

    }

    /**
     * The gap in milliseconds is cast to int and sent as the cause.
     */
    private void reportReceiveTimeout(String msg, long timeout) {
        this.reportException(4, 1, (int)timeout, msg);
    }

    private void scheduleTimeoutCheck() {
        if (this.running) {
            TaskScheduler.getInstance().removeTask(this.timeoutChecker);
            TaskScheduler.getInstance().postDelayed(this.timeoutChecker, 3000L);
        }

    }

    private void stopTimeoutCheck() {
        this.running = false;
        TaskScheduler.getInstance().removeTask(this.timeoutChecker);
    }

    /**
     * Strictly more than 3000 ms, so a gap of exactly 3000 is not a timeout.
     */
    private boolean isReceiveTimeout() {
        return System.currentTimeMillis() - this.lastReceiveTime > 3000L;
    }

    public void stop() {
        this.stopTimeoutCheck();
    }

    private void reportFrameRate(long realFrameRate) {
        AVMonitor.getInstance().LiveInfo().markEncodeFrameRateVoice((int)realFrameRate);
        this.checkFrameRate((int)realFrameRate);
    }

    /**
     * Consecutive low measurements are counted and reported only at exactly 10, 100 and 1000, as
     * the distinct classes 5, 6 and 7; one rate of 15 or more resets the run. A measurement
     * happens only when a frame arrives more than a second after the last one, and past 1000 the
     * count grows with no further reports.
     */
    private void checkFrameRate(int realFrameRate) {
        if (realFrameRate < 15) {
            ++this.lowFrameRunCount;
            if (this.lowFrameRunCount == 10) {
                this.reportException(5, 1, this.lowFrameRunCount, "连续" + this.lowFrameRunCount + "秒音频帧数不足：" + this.lowFrameRunCount);
            } else if (this.lowFrameRunCount == 100) {
                this.reportException(6, 1, this.lowFrameRunCount, "连续" + this.lowFrameRunCount + "秒音频帧数不足：" + this.lowFrameRunCount);
            } else if (this.lowFrameRunCount == 1000) {
                this.reportException(7, 1, this.lowFrameRunCount, "连续" + this.lowFrameRunCount + "秒音频帧数不足：" + this.lowFrameRunCount);
            }
        } else {
            this.lowFrameRunCount = 0;
        }

    }

    /**
     * Checks every 3 s while running and always reschedules itself; a continuing stall is reported
     * once, because class 4 stays suppressed until a frame arrives.
     */
    class ReceiveTimeoutTask implements Runnable {
        ReceiveTimeoutTask() {
        }

        @Override
        public void run() {
            if (VoiceEncodeMonitor.this.running) {
                if (VoiceEncodeMonitor.this.isReceiveTimeout()) {
                    VoiceEncodeMonitor.this.reportReceiveTimeout("[voice]receive the data from engine timeout", System.currentTimeMillis() - VoiceEncodeMonitor.this.lastReceiveTime);
                }

                VoiceEncodeMonitor.this.scheduleTimeoutCheck();
            }

        }
    }
}
