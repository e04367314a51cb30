/*
 * Exposes the RTMP audio and video senders through the StreamManager interface and samples their
 * send rates. Both pipeline getters lazily build one static holder and one sender of each kind, so
 * every instance hands out the same senders. getStats turns the sent-frame counts gathered since
 * its previous call into per-second rates and reuses one Stats object for every result.
 */
package com.tencent.gamelivemedia.rtmpsdk;

import com.tencent.gamelivemedia.interfaces.BitrateControlPipeline;
import com.tencent.gamelivemedia.interfaces.StreamManager;
import com.tencent.gamelivemedia.interfaces.StreamPipeline;
import com.tencent.gamelivemedia.rtmpsdk.audio.AudioSender;
import com.tencent.gamelivemedia.rtmpsdk.video.VideoSender;

public class RtmpSdkImpl implements StreamManager {
    /**
     * Static, so the senders it holds are shared by all RtmpSdkImpl instances and outlive any one
     * of them.
     */
    private static Components components;
    /**
     * The same object is returned by every getStats call, so a caller's earlier result changes on
     * the next call.
     */
    private Stats statsBuffer = new StreamManager.Stats();
    private long lastSampleTime = 0L;

    public RtmpSdkImpl() {
    }

    @Override
    public StreamPipeline getAudioPipeline() {
        if(components == null) {
            components = new Components();
        }

        if(components.audioSender == null) {
            components.audioSender = new AudioSender();
        }

        return components.audioSender;
    }

    @Override
    public BitrateControlPipeline getVideoPipeline() {
        if(components == null) {
            components = new Components();
        }

        if(components.videoSender == null) {
            components.videoSender = new VideoSender();
        }

        return components.videoSender;
    }

    @Override
    public String getInfo() {
        return "none info at once!";
    }

    @Override
    public Stats getStats() {
        long currnetTime = System.nanoTime() / 1000000L;
        // First sample has no interval yet, so report default rates.
        if(0L == this.lastSampleTime) {
            this.statsBuffer.videoSentFps = 25;
            this.statsBuffer.videoStreamFps = 25;
            this.statsBuffer.audioSentFps = 40;
            this.statsBuffer.audioStreamFps = 40;
        } else {
            // Elapsed milliseconds since the previous sample; clamped to 1 below so a second call
            // within the same millisecond cannot divide by zero.
            long duration = currnetTime - this.lastSampleTime;
            if(duration == 0L) {
                duration = 1L;
            }

            // Frames per second from the count over the interval, e.g. 50 frames over 2000 ms
            // gives 50 * 1000 / 2000 = 25.
            this.statsBuffer.videoSentFps = (int)((long)(this.videoSentCount() * 1000) / duration);
            this.statsBuffer.audioSentFps = (int)((long)(this.audioSentCount() * 1000) / duration);
            this.statsBuffer.videoStreamFps = RtmpTools.getInstance().getVideoFps();
            this.statsBuffer.audioStreamFps = RtmpTools.getInstance().getAudioFps();
        }

        this.lastSampleTime = currnetTime;
        return this.statsBuffer;
    }

    private int videoSentCount() {
        return components != null && components.videoSender != null?components.videoSender.getSentFrameCount():0;
    }

    private int audioSentCount() {
        return components != null && components.audioSender != null?components.audioSender.takeSentCount():0;
    }

    private class Components {
        private AudioSender audioSender;
        private VideoSender videoSender;

        private Components() {
            this.audioSender = null;
            this.videoSender = null;
        }
    }
}
