/*
 * Measures playback stalls and audio/video drift for a room session and hands the results to four
 * reporters. start() stamps each reporter with the role and room ids from AVRoomManager and the
 * current time, then opens the reporting gate. While the gate is open, each audio or video frame
 * callback does two things: it pushes the wall-clock gap since the previous frame of the same
 * kind, and it records the audio-minus-video pts difference once both streams have a pts. pause()
 * clears the per-frame bookkeeping without submitting anything. stop() makes all four reporters
 * submit and then clears the same state.
 */
package com.tencent.mediasdk.opensdk;

import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.nowsdk.video.AudioGapReport;
import com.tencent.mediasdk.nowsdk.video.VideoGapReporter;

/**
 * 主/房间内上下麦卡顿度量上报
 */
public class GapReportManager {

    /**
     * Wall-clock ms of the previous frame of each kind; 0 means no frame since the last start,
     * pause or stop, so the next frame only sets it and pushes no gap.
     */
    private long lastAudioFrameTime = 0;
    private long lastVideoFrameTime = 0;
    /**
     * Latest pts per stream; 0 counts as "not seen yet", and a drift sample is taken only once
     * both are non-zero.
     */
    private long audioPts = 0;
    private long videoPts = 0;
    /**
     * Gate for both frame callbacks; frames arriving while it is false leave all state untouched.
     */
    private boolean reporting = false;

    private AudioGapReport audioGapReporter;      // 音频卡顿度量度量上报
    private VideoGapReporter videoGapReporter;    // 视频卡顿度量度量上报
    private CdnConnectReport sdkTimeReporter;                       // 连接时间度量上报
    private AVSyncReporter delayReporter;

    public GapReportManager() {
        audioGapReporter = new AudioGapReport();
        videoGapReporter = new VideoGapReporter();
        sdkTimeReporter = new CdnConnectReport();
        delayReporter = new AVSyncReporter();
    }

    public void start() {
        Logger2.info("AVRoom.Report", "start.");

        // Role mapping shared by all four reporters: 2 for the anchor, 1 otherwise (the delay
        // reporter below reaches the same mapping through a negated test).
        audioGapReporter.setLivemode(AVRoomManager.getInstance().isAnchor() ? 2L : 1L);
        audioGapReporter.setUin(AVRoomManager.getInstance().getSelfUin());
        audioGapReporter.setMainRoomId(AVRoomManager.getInstance().getMainRoomId());
        audioGapReporter.setSubroomId(AVRoomManager.getInstance().getSubRoomId());
        audioGapReporter.setStartAudioTime(System.currentTimeMillis());

        videoGapReporter.setUporDown(AVRoomManager.getInstance().isAnchor() ? 2 : 1);
        videoGapReporter.setUin(AVRoomManager.getInstance().getSelfUin());
        videoGapReporter.setMainRoomId(AVRoomManager.getInstance().getMainRoomId());
        videoGapReporter.setSubroomId(AVRoomManager.getInstance().getSubRoomId());
        videoGapReporter.setStartVideoTime(System.currentTimeMillis());

        sdkTimeReporter.setReportStatus(AVRoomManager.getInstance().isAnchor() ? 2L : 1L);
        sdkTimeReporter.setStartTime(System.currentTimeMillis());

        delayReporter.setMode(!AVRoomManager.getInstance().isAnchor() ? 1L : 2L);
        delayReporter.recordStartTime(System.currentTimeMillis());

        reporting = true;
    }

    public void stop() {
        Logger2.info("AVRoom.Report", "stop.");

        // Reporters submit before the bookkeeping is zeroed, so stop() must follow start() for the
        // start times they hold to be meaningful.
        audioGapReporter.onReportGap();
        videoGapReporter.reportVideoGapAll();
        sdkTimeReporter.report();
        delayReporter.report();

        lastAudioFrameTime = 0;
        lastVideoFrameTime = 0;
        audioPts = videoPts = 0;

        reporting = false;
    }

    public void resume() {
        Logger2.info("AVRoom.Report", "resume.");

        // Timestamps are not restored here: pause() zeroed them, so the first frame after resume
        // pushes no gap and the paused interval is never counted as a stall.
        reporting = true;
    }

    public void pause() {
        Logger2.info("AVRoom.Report", "pause.");

        lastAudioFrameTime = 0;
        lastVideoFrameTime = 0;
        audioPts = videoPts = 0;

        reporting = false;
    }

    public void markCaptureTime() {
        // Overwritten with the current time on every call, so the last call before stop() is the
        // one reported.
        sdkTimeReporter.setConnectSuccessTime(System.currentTimeMillis());
    }

    public void onVideoFrame(long pts) {
        if (!reporting) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 记录首帧时间
        videoGapReporter.onReportFirstFrame(currentTime);
        sdkTimeReporter.setFirstFrameTime(currentTime);

        // 视频播放卡顿
        if (lastVideoFrameTime != 0) {
            // Example: video frames arriving at 10 000 ms and 10 066 ms push a gap of 66.
            videoGapReporter.pushGapReport(currentTime - lastVideoFrameTime);
        }
        lastVideoFrameTime = currentTime;

        videoPts = pts;
        if (videoPts != 0 && audioPts != 0) {
            // Both callbacks take a sample, so after both streams have started there is one drift
            // sample per frame of either kind; e.g. audio pts 5040 with video pts 5000 records 40,
            // and a larger video pts gives a negative value.
            delayReporter.recordDiff(audioPts - videoPts);
        }
    }

    public void onAudioFrame(long pts) {
        if (!reporting) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 音频播放卡顿
        if (lastAudioFrameTime != 0) {
            audioGapReporter.pushGapReport(currentTime - lastAudioFrameTime);
        }
        lastAudioFrameTime = currentTime;

        audioPts = pts;
        if (videoPts != 0 && audioPts != 0) {
            delayReporter.recordDiff(audioPts - videoPts);
        }
    }
}
