/*
 * Measures how evenly frames of one media type are sent and reports the result when a stream
 * closes. start stamps the session start. Each onFrame either records the time to the first frame
 * or files the interval since the previous frame into one of nine millisecond buckets.
 * reportOnClose sends a missing-first-frame exception if no frame came, then a bucket report for
 * "audio" or "video", and resets all state; any other mediaType value sends only the exception
 * event.
 */
package com.tencent.gamelivemedia.rtmpsdk.report;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;

public class FrameGapCollector {
    private int gap0To50 = 0;
    private int gap50To100 = 0;
    private int gap100To150 = 0;
    private int gap150To200 = 0;
    private int gap200To300 = 0;
    private int gap300To400 = 0;
    private int gap400To500 = 0;
    private int gap500To1000 = 0;
    private int gapOver1000 = 0;
    private int firstFrameTime = 0;
    private long lastFrameTime = 0L;
    private long startTime = 0L;
    /**
     * True from reset until the first onFrame; it decides whether onFrame stores a first-frame
     * time or a gap, and flags streams that closed without sending.
     */
    private boolean waitingFirstFrame = true;
    /**
     * Log tag made from a fixed prefix and the media type, used when a report fails to send.
     */
    private final String tag;
    private String mediaType;

    public FrameGapCollector(String mediaType) {
        this.tag = "AVGapCollector|" + mediaType;
        this.mediaType = mediaType;
    }

    public void reset() {
        this.gap0To50 = 0;
        this.gap50To100 = 0;
        this.gap100To150 = 0;
        this.gap150To200 = 0;
        this.gap200To300 = 0;
        this.gap300To400 = 0;
        this.gap400To500 = 0;
        this.gap500To1000 = 0;
        this.gapOver1000 = 0;
        this.firstFrameTime = 0;
        this.lastFrameTime = 0L;
        this.waitingFirstFrame = true;
        this.startTime = 0L;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    public void onFrame() {
        if (this.waitingFirstFrame) {
            this.waitingFirstFrame = false;
            this.lastFrameTime = System.currentTimeMillis();
            // First-frame time is measured from start(); a negative result, as when the clock
            // stepped back, is stored as 0.
            this.firstFrameTime = (int)(this.lastFrameTime - this.startTime);
            this.firstFrameTime = this.firstFrameTime > 0 ? this.firstFrameTime : 0;
        } else {
            long now = System.currentTimeMillis();
            // Gap in milliseconds since the previous frame; frames at 1000 and 1130 ms give 130,
            // filed in the 100-150 bucket.
            int interval = (int)(now - this.lastFrameTime);
            this.recordGap(interval);
            this.lastFrameTime = now;
        }

    }

    public void reportOnClose() {
        // The exception event needs the reporter to be initialized; a failure to send is only
        // logged.
        if (this.waitingFirstFrame && ReporterAgent.isInitialized()) {
            try {
                ReporterAgent.createEvent(3).put("recordDataName", "RtmpUploadEcep").put("RTRExcepModule", 2231217).put("RTRExcepCMD", 32767).put("RTRExcepSubCMD", 98).put("desc", "rtmp not send a frame ").put("mediaType", this.mediaType).put("msg", "has no send a frame before close.").put("room_id", RtmpHolder.getStreamStats().roomId).put("anchorID", "" + RtmpHolder.getStreamStats().anchorId).put("rtmpUrl", RtmpHolder.getStreamStats().rtmpUrl).send();
            } catch (AVReporterException e) {
                Logger2.error(this.tag, e.getMessage());
            }
        }

        // Each branch resets the collector after reporting.
        if (this.mediaType.equals("audio")) {
            this.reportAudioGap();
        } else if (this.mediaType.equals("video")) {
            this.reportVideoGap();
        }

    }

    private void reportVideoGap() {
        long timeout = 0L;
        // A startTime of 0 means start() was not called since the last reset, so nothing is sent,
        // but state is still reset below.
        if (this.startTime != 0L && ReporterAgent.isInitialized()) {
            try {
                // When no frame arrived, timeout is how long the stream ran without one; otherwise
                // 0 is sent.
                if (this.waitingFirstFrame) {
                    timeout = System.currentTimeMillis() - this.startTime;
                }

                ReporterAgent.createEvent(2).put("recordDataName", "videoGap").put("player_frame_gap_upordown", 2).put("player_frame_gap_0_50", this.gap0To50).put("player_frame_gap_50_100", this.gap50To100).put("player_frame_gap_100_150", this.gap100To150).put("player_frame_gap_150_200", this.gap150To200).put("player_frame_gap_200_300", this.gap200To300).put("player_frame_gap_300_400", this.gap300To400).put("player_frame_gap_400_500", this.gap400To500).put("player_frame_gap_500_1000", this.gap500To1000).put("player_frame_gap_more_than_1000", this.gapOver1000).put("player_exit_without_frame", this.waitingFirstFrame ? 1 : 0).put("player_exit_without_frame_time", timeout).put("player_first_frame_time", this.firstFrameTime).put("player_width", RtmpHolder.getVideoConfig().width).put("player_height", RtmpHolder.getVideoConfig().height).put("player_main_room_id", RtmpHolder.getStreamStats().roomId).put("player_sub_room_id", RtmpHolder.getStreamStats().userId).put("player_anchor_uin", RtmpHolder.getStreamStats().anchorId).put("uin", RtmpHolder.getStreamStats().startTimeMs).send();
            } catch (AVReporterException e) {
                Logger2.error(this.tag, e.getMessage());
                this.reset();
            }
        }

        this.reset();
    }

    private void reportAudioGap() {
        if (this.startTime != 0L && ReporterAgent.isInitialized()) {
            // Audio reports use coarser bins: every gap from 300 ms up is summed into one count,
            // so bucket counts 2, 1, 0 and 3 give 6.
            int moreThan300 = this.gap300To400 + this.gap400To500 + this.gap500To1000 + this.gapOver1000;

            try {
                ReporterAgent.createEvent(2).put("recordDataName", "audioGap").put("audio_frame_gap_upordown", 2).put("audio_frame_gap_0_50", this.gap0To50).put("audio_frame_gap_50_100", this.gap50To100).put("audio_frame_gap_100_150", this.gap100To150).put("audio_frame_gap_150_200", this.gap150To200).put("audio_frame_gap_200_300", this.gap200To300).put("audio_frame_gap_more_than_300", moreThan300).put("player_main_room_id", RtmpHolder.getStreamStats().roomId).put("player_anchor_uin", RtmpHolder.getStreamStats().anchorId).put("uin", RtmpHolder.getStreamStats().startTimeMs).send();
            } catch (AVReporterException e) {
                Logger2.error(this.tag, e.getMessage());
                this.reset();
            }
        }

        this.reset();
    }

    /**
     * Bins are half-open at the top: 49 goes to 0-50, 50 to 50-100, 999 to 500-1000 and 1000 to
     * over-1000; negative intervals land in the first bin.
     */
    private void recordGap(int interval) {
        if (interval < 50) {
            ++this.gap0To50;
        } else if (interval < 100) {
            ++this.gap50To100;
        } else if (interval < 150) {
            ++this.gap100To150;
        } else if (interval < 200) {
            ++this.gap150To200;
        } else if (interval < 300) {
            ++this.gap200To300;
        } else if (interval < 400) {
            ++this.gap300To400;
        } else if (interval < 500) {
            ++this.gap400To500;
        } else if (interval < 1000) {
            ++this.gap500To1000;
        } else {
            ++this.gapOver1000;
        }

    }
}
