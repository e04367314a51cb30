/*
 * Interface for the sending side of a foundation: it hands out the two sender sessions, loads the
 * audio/video config, and reports send quality as both a text tip and a QualityParam snapshot.
 */
package com.tencent.mediasdk.interfaces;

/**
 * The sending side of a media foundation: the video and audio senders, and the send quality.
 */
public interface MediaSender {

    /**
     * Send quality as last measured: audio capture sample rate and send bitrate, capture and
     * encode frame rates, the local interface address and the send loss rate (percent).
     */
    class QualityParam {
        public int audioSampleRate;
        public int audioBitrate;
        public int videoFps;
        public int encodeFps;
        /**
         * Starts empty rather than null, so readers can show it before any measurement fills it
         * in.
         */
        public String interfaceIp = "";
        public int lossRate;
    }

    AudioSession getVideoSender();

    PausableSession getAudioSender();

    void loadAVConfig();

    String getQualityTips();

    QualityParam getQualityParam();
}
