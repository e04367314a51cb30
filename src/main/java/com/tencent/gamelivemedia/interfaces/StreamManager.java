/*
 * Implementations hand out the two pipelines and a Stats object; audio comes as a plain
 * StreamPipeline, video as a BitrateControlPipeline. A new Stats has every count at zero and
 * interfaceIp set to "", never null.
 */
package com.tencent.gamelivemedia.interfaces;

/**
 * Source of the audio and video send pipelines of one stream, and of their send statistics.
 */
public interface StreamManager {
    StreamPipeline getAudioPipeline();

    BitrateControlPipeline getVideoPipeline();

    String getInfo();

    Stats getStats();

    /**
     * Frames per second handed to the senders (sent) and written to the stream by the RTMP
     * publisher (stream), with the local address and loss rate for the heartbeat.
     */
    class Stats {
        public int videoSentFps;
        public int videoStreamFps;
        public int audioSentFps;
        public int audioStreamFps;
        public String interfaceIp = "";
        public int lostRate;
    }
}
