/*
 * Watches an RTMP upload and suggests lower bitrates when frames back up. Sender code feeds static
 * hooks: addFrameBytes for frames queued, addVideoBytes for frames sent, onFrameTick for the
 * per-second rate and onAudioSent for audio frames. After startControl, a ControlTask runs every
 * second and turns these counters into sliding averages of backlog, bytes sent and audio frames. A
 * long enough backlog streak turns measured upload speed into a suggestion for the
 * BitrateListener, and low audio or upload rates are reported. updateBitrate writes a chosen
 * bitrate, with its frame rate and size, into the shared video config.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;

import java.util.Timer;
import java.util.TimerTask;

public class RtmpBitrateControl {
    private final String logTag = "ParamterRTMPControl";
    /**
     * Shared instance created lazily by getInstance; onAudioSent counts audio only while it
     * exists.
     */
    static RtmpBitrateControl instance = null;
    /**
     * These static collectors are shared by all callers and read by ControlTask each tick;
     * resetStats and releaseStats bracket a stream.
     */
    static FrameCounter frameStats = new FrameCounter();
    static FrameGapCollector audioGap = new FrameGapCollector("audio");
    Timer timer;
    private BitrateListener bitrateListener;
    /**
     * Counts of consecutive ticks whose backlog average was below 5 (idleTicks) or at least 5
     * (badTicks); a tick of one kind zeroes the other count.
     */
    int idleTicks;
    int badTicks;
    /**
     * sentBytes seen at the previous tick, so each tick's difference is the bytes sent in about
     * one second.
     */
    int lastFrameBytes;
    /**
     * netWindow averages the per-tick backlog over 5 ticks, bitrateWindow the bytes sent per tick
     * over 15 ticks, and audioWindow the audio frames sent per tick over 5 ticks.
     */
    SlidingAverage netWindow;
    SlidingAverage bitrateWindow;
    SlidingAverage audioWindow;
    BitrateRange bitrateRange;
    final int netWindowSize = 5;
    final int bitrateHistorySize = 60;
    final int audioWindowSize = 5;
    final int lossWindowSize = 15;
    final int sendWindowSize = 5;
    int upLevelIdleLimit = 60;
    final int bitrateStep = 100;
    final int bitrateOffset = 20000;
    final int minBitrate = 400;
    /**
     * Bad-tick count that triggers a down-level suggestion; startControl raises it to 10.
     */
    int downLevelThreshold = 5;
    private final int audioThreshold = 30;
    /**
     * onAudioSent increments audioSentCount; audioSentBase holds its value at the previous tick.
     */
    int audioSentBase = 0;
    int audioSentCount = 0;
    private ResolutionListener resolutionListener = null;
    /**
     * Last call times of reportSendException for each media type, used to space out reports.
     */
    private long lastAudioExceptionMillis = 0L;
    private long lastVideoExceptionMillis = 0L;

    public static RtmpBitrateControl getInstance() {
        if(instance == null) {
            instance = new RtmpBitrateControl();
        }

        return instance;
    }

    public void setBitrateListener(RtmpBitrateControl.BitrateListener listener) {
        this.bitrateListener = listener;
    }

    public void startControl() {
        // Cancels any earlier timer first, so only one ControlTask runs; its first run comes one
        // second after scheduling, then every second on the Timer's own thread.
        this.closeControl();
        this.downLevelThreshold = 10;
        this.idleTicks = 0;
        this.badTicks = 0;
        this.lastFrameBytes = 0;
        this.timer = new Timer("RTMPStreamControlTimer");
        RtmpBitrateControl.ControlTask timeTask = new RtmpBitrateControl.ControlTask();
        this.timer.schedule(timeTask, 1000L, 1000L);
        // Seeds the traffic snapshot, so the first speed measurement covers the time since this
        // start.
        NetSpeedMonitor.start();
        this.netWindow.reset();
        this.audioSentBase = 0;
        this.audioSentCount = 0;
        this.audioWindow.reset();
        this.bitrateRange.clearLevels();
        Logger2.info("ParamterRTMPControl", "initControl");
    }

    public void closeControl() {
        if(this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.bitrateRange.clearLevels();
        Logger2.info("ParamterRTMPControl", "closeControl");
    }

    // Derives a lower bitrate from the measured upload speed and suggests it if below the current setting
    private void suggestDownLevel() {
        int setBitrate = RtmpHolder.getVideoConfig().bitrate;
        int suggestBitrate = NetSpeedMonitor.measureSpeed();
        // A speed of 0 or less falls back to the average bytes sent per tick; a positive speed is
        // first reduced by a fixed 20000 bytes.
        if(suggestBitrate <= 0) {
            suggestBitrate = this.bitrateWindow.average();
        } else {
            suggestBitrate -= 20000;
        }

        // Dividing bytes per second by 128 gives kilobits per second (times 8, divided by 1024),
        // rounded down to a step of 100: a measured 200000 becomes 180000, then 1406, then 1400.
        int currentBitrate = suggestBitrate / 128 / 100 * 100;
        if(currentBitrate < setBitrate) {
            // Below the floor the suggestion is clamped to 400, unless the setting already is 400,
            // in which case nothing is suggested; an empty bitrateWindow, whose average is -1,
            // also ends up here.
            if(currentBitrate < 400) {
                if(setBitrate == 400) {
                    return;
                }

                currentBitrate = 400;
            }

            if(this.bitrateListener != null) {
                this.bitrateListener.onBitrateSuggested(currentBitrate);
            }

            ReporterHub.report(201, "current bitrate:" + currentBitrate + ",setBitrate:" + setBitrate, 0, null);
            Logger2.info("ParamterRTMPControl", "Suggest DownLevelSet:" + currentBitrate);
        } else {
            Logger2.info("ParamterRTMPControl", "Don\'t Suggest DownLevelSet:" + currentBitrate);
        }

    }

    public void updateBitrate(int bitrate, boolean bHor, boolean bNotify) {
        // Bitrates under 400 only update orientation; the stored bitrate, frame rate and size stay
        // as they are.
        if(bitrate < 400) {
            RtmpHolder.getVideoConfig().setPortrait(bHor);
        } else if(this.applyResolution(bitrate, bHor) && bNotify && this.resolutionListener != null) {
            this.resolutionListener.onResolutionChanged();
        }

    }

    public void setResolutionListener(RtmpBitrateControl.ResolutionListener listener) {
        this.resolutionListener = listener;
    }

    private boolean applyResolution(int bitrate, boolean bHor) {
        boolean changed = false;
        RtmpHolder.getVideoConfig().setPortrait(bHor);
        // Frame rate and size are recomputed only when the bitrate changes; for example, 1200
        // gives 25 fps and 864x480, or 480x864 when bHor is false.
        if(RtmpHolder.getVideoConfig().bitrate != bitrate) {
            changed = true;
            RtmpHolder.getVideoConfig().bitrate = bitrate;
            RtmpHolder.getVideoConfig().fps = frameRateFor(bitrate);
            Resolution resolution = resolutionFor(bitrate, bHor);
            RtmpHolder.getVideoConfig().width = resolution.width;
            RtmpHolder.getVideoConfig().height = resolution.height;
        }

        return changed;
    }

    // Reports at most once per 5 seconds for each media type
    private void reportSendException(int sendAvg, String type) {
        boolean doReport = true;
        // The timestamp for each type is refreshed on every call, reported or not, so calls less
        // than 5 seconds apart keep being held back; other type strings are never held back.
        long now = System.currentTimeMillis();
        if("video".equals(type)) {
            doReport = now - this.lastVideoExceptionMillis > 5000L;
            this.lastVideoExceptionMillis = now;
        } else if("audio".equals(type)) {
            doReport = now - this.lastAudioExceptionMillis > 5000L;
            this.lastAudioExceptionMillis = now;
        }

        if(doReport && ReporterAgent.isInitialized()) {
            try {
                ReporterAgent.createEvent(3).put("recordDataName", "RtmpUploadEcep").put("RTRExcepModule", 2231217).put("RTRExcepCMD", 32767).put("RTRExcepSubCMD", 97).put("desc", "rtmp send data exception ").put("mediaType", type).put("msg", "can\'t send all  Frames").put("room_id", RtmpHolder.getStreamStats().roomId).put("nums", "not send avager(V)|send avger(A):" + sendAvg).put("anchorID", "" + RtmpHolder.getStreamStats().anchorId).put("rtmpUrl", RtmpHolder.getStreamStats().rtmpUrl).put("hardware_encode", "true").send();
            } catch (AVReporterException e) {
                Logger2.error("ParamterRTMPControl", e.getMessage());
            }
        }

    }

    public static void resetStats() {
        // Recreates any missing collector, then restarts the clocks and zeroes the counters; call
        // this before frames of a new stream are counted.
        if(frameStats == null) {
            frameStats = new FrameCounter();
        }

        if(audioGap == null) {
            audioGap = new FrameGapCollector("audio");
        }

        audioGap.reset();
        audioGap.start();
        frameStats.reset();
    }

    public static void releaseStats() {
        // Sends the video and audio gap reports, and each one also resets its collector.
        if(frameStats != null) {
            frameStats.closeGaps();
        }

        if(audioGap != null) {
            audioGap.reportOnClose();
        }

    }

    /**
     * Counts a frame handed over for sending; the gap between frameCount and sentFrames is the
     * backlog that ControlTask reads.
     */
    public static void addFrameBytes(int bytes) {
        ++frameStats.frameCount;
        frameStats.totalBytes += (long)bytes;
    }

    public static void onFrameTick() {
        frameStats.tickSecond();
    }

    public static void addVideoBytes(int bytes) {
        frameStats.onFrame(bytes);
    }

    public static void onAudioSent() {
        audioGap.onFrame();
        if(instance != null) {
            ++instance.audioSentCount;
        }

    }

    public static int frameRateFor(int bitrate) {
        // 25 fps only for 1000 to 1699; 999 and 1700 both give 20.
        return 1700 > bitrate && 1000 <= bitrate?25:20;
    }

    public static Resolution resolutionFor(int bitrate, boolean bHor) {
        // Starts from 240p, which is used for bitrates under 400, and moves up through the
        // thresholds, so 1400 gives 960x544; bHor false swaps width and height.
        Resolution resolution = RtmpBitrateControl.Resolutions.resolution240p.oriented(bHor);
        if(1700 <= bitrate) {
            resolution = RtmpBitrateControl.Resolutions.resolution720p.oriented(bHor);
        } else if(1400 <= bitrate) {
            resolution = RtmpBitrateControl.Resolutions.resolution544p.oriented(bHor);
        } else if(800 <= bitrate) {
            resolution = RtmpBitrateControl.Resolutions.resolution480p.oriented(bHor);
        } else if(400 <= bitrate) {
            resolution = RtmpBitrateControl.Resolutions.resolution368p.oriented(bHor);
        }

        return resolution;
    }

    public RtmpBitrateControl() {
        // The windows and the range must exist before startControl or closeControl reset them; the
        // range spans 400 to 1400 in 11 levels.
        this.netWindow = new SlidingAverage(5);
        this.bitrateWindow = new SlidingAverage(15);
        this.audioWindow = new SlidingAverage(5);
        this.bitrateRange = new BitrateRange(400, 1400);
        this.lastAudioExceptionMillis = 0L;
        this.lastVideoExceptionMillis = 0L;
    }

    interface Resolutions {
        Resolution resolution720p = new Resolution(1280, 720);
        Resolution resolution544p = new Resolution(960, 544);
        Resolution resolution480p = new Resolution(864, 480);
        Resolution resolution368p = new Resolution(640, 368);
        Resolution resolution240p = new Resolution(432, 240);
    }

    public interface ResolutionListener {
        void onResolutionChanged();
    }

    public interface BitrateListener {
        void onBitrateSuggested(int bitrate);
    }

    class ControlTask extends TimerTask {
        final String tag = "ParamterRTMPControl|TimerTaskStream" + this;
        int tickCount = 0;
        int lowCount = 0;

        ControlTask() {
        }

        @Override
        public void run() {
            if(RtmpBitrateControl.frameStats != null) {
                ++this.tickCount;
                int testCount;
                // Every fifth tick refreshes the traffic snapshot, so measureSpeed covers about
                // the last five seconds.
                if(this.tickCount % 5 == 0) {
                    NetSpeedMonitor.updateSnapshot();
                    // After 15 ticks, a speed of at most 12500 bytes per second, with average
                    // sends of at most 1000 bytes per tick, counts as a low interval. From the
                    // second low interval in a row on, each one sends report 109, and any normal
                    // interval zeroes the streak.
                    if(this.tickCount > 15 && NetSpeedMonitor.measureSpeed() <= 12500 && RtmpBitrateControl.this.bitrateWindow.average() <= 1000) {
                        ++this.lowCount;
                        testCount = NetSpeedMonitor.measureSpeed();
                        Logger2.error("ParamterRTMPControl", "testCount:" + testCount);
                        if(this.lowCount >= 2) {
                            ReporterHub.report(109, "没发送出去数据:" + testCount, 0, null);
                        }
                    } else {
                        this.lowCount = 0;
                    }
                }

                // Backlog measure: the last full second's tick count plus frames counted but not
                // yet sent.
                RtmpBitrateControl.this.netWindow.add(RtmpBitrateControl.frameStats.getFramesPerSecond() + (RtmpBitrateControl.frameStats.frameCount - RtmpBitrateControl.frameStats.sentFrames));
                // Bytes sent since the previous tick; the base then moves up to the current total.
                RtmpBitrateControl.this.bitrateWindow.add((int)(RtmpBitrateControl.frameStats.sentBytes - (long)RtmpBitrateControl.this.lastFrameBytes));
                ReporterHub.report(114, null, RtmpBitrateControl.this.bitrateWindow.average(), null);
                RtmpBitrateControl.this.lastFrameBytes = (int)RtmpBitrateControl.frameStats.sentBytes;
                // An average of 5 or more makes a bad tick; when a streak changes kind it is
                // reported, with 112 ending an idle streak and 111 ending a bad one.
                if(RtmpBitrateControl.this.netWindow.average() >= 5) {
                    ++RtmpBitrateControl.this.badTicks;
                    if(RtmpBitrateControl.this.idleTicks > 0) {
                        RtmpBitrateControl.this.idleTicks = 0;
                        ReporterHub.report(112, null, 0, null);
                    }
                } else {
                    if(RtmpBitrateControl.this.badTicks > 0) {
                        RtmpBitrateControl.this.badTicks = 0;
                        ReporterHub.report(111, null, 0, null);
                    }

                    ++RtmpBitrateControl.this.idleTicks;
                }

                // A bad streak that reaches downLevelThreshold is cleared and reported, then
                // turned into a bitrate suggestion and a throttled video exception; an idle streak
                // of 60 ticks is only logged and cleared.
                if(RtmpBitrateControl.this.badTicks >= RtmpBitrateControl.this.downLevelThreshold) {
                    RtmpBitrateControl.this.badTicks = 0;
                    Logger2.info(this.tag, "suggest down levle BR of RTMP.");
                    ReporterHub.report(113, null, 0, null);
                    RtmpBitrateControl.this.suggestDownLevel();
                    RtmpBitrateControl.this.reportSendException(RtmpBitrateControl.this.netWindow.average(), "video");
                } else if(RtmpBitrateControl.this.idleTicks >= RtmpBitrateControl.this.upLevelIdleLimit) {
                    RtmpBitrateControl.this.idleTicks = 0;
                    Logger2.info(this.tag, "start up levle BR of RTMP.");
                }

                // Audio frames sent during the last tick; a 5-tick average under 30, such as 40,
                // 40, 10, 10, 10 giving 22, raises a throttled audio exception.
                int audioSentNow = RtmpBitrateControl.this.audioSentCount;
                RtmpBitrateControl.this.audioWindow.add(audioSentNow - RtmpBitrateControl.this.audioSentBase);
                RtmpBitrateControl.this.audioSentBase = audioSentNow;
                if(RtmpBitrateControl.this.audioWindow.average() < 30) {
                    RtmpBitrateControl.this.reportSendException(RtmpBitrateControl.this.audioWindow.average(), "audio");
                }

            }
        }
    }
}
