/*
 * Lazy holder for three shared RTMP settings objects: fixed AAC encoder parameters, mutable video
 * settings and stream statistics. Each getter creates the single holder on first use. Its
 * constructor fills all three static fields, so whichever getter runs first initializes every one
 * of them.
 */
package com.tencent.gamelivemedia.rtmpsdk;

public class RtmpHolder {
    private static RtmpHolder instance = null;


    private static AacAudioConfig audioConfig = null;
    private static VideoConfig videoConfig = null;
    private static StreamStatistics streamStats = null;

    /**
     * The fields are static yet assigned by this constructor, so they stay null until some getter
     * has created the holder.
     */
    private RtmpHolder() {
        audioConfig = new AacAudioConfig();
        videoConfig = new VideoConfig();
        streamStats = new StreamStatistics();
    }

    public static AacAudioConfig getAudioConfig() {
        if (instance == null) {
            instance = new RtmpHolder();
        }
        return instance.audioConfig;
    }

    public static VideoConfig getVideoConfig() {
        if (instance == null) {
            instance = new RtmpHolder();
        }
        return instance.videoConfig;
    }

    public static StreamStatistics getStreamStats() {
        if (instance == null) {
            instance = new RtmpHolder();
        }
        return instance.streamStats;
    }


    /**
     * Declared as inner classes, so they are built here through the holder rather than standalone.
     */
    public class AacAudioConfig {
        public final String mimeType = "audio/mp4a-latm";
        public final int sampleRate = 48000;
        public final int bitRate = 64 * 1000;
        public final int maxInputSize = 12;
        public final int channelCount = 2;
    }

    public class VideoConfig {
        public int width = 1280;
        public int height = 720;
        public int fps = 20;
        public int bitrate = 1700;
        public int keyFrameInterval = 2;
        /**
         * Upload speed of the stream in kbit/s, shown by the float window until the first speed
         * sample arrives.
         */
        public int streamStats = 0;
        /**
         * Starts true while the defaults are 1280 wide by 720 high; setPortrait swaps the two
         * dimensions on each change of this flag.
         */
        private boolean portrait = true;
        /**
         * Set while the anchor's private mode hides the screen; the render then uses the
         * alternative shader.
         */
        public boolean privateMode = false;

        public boolean useDefaultShader() {
            return !privateMode;
        }

        /**
         * Swaps width and height only when the orientation actually changes. Starting from
         * 1280x720 portrait, setPortrait(false) gives 720x1280, and a second setPortrait(false)
         * leaves it as is.
         */
        public void setPortrait(boolean portrait) {
            if (this.portrait != portrait) {
                int temp = width;
                width = height;
                height = temp;
            }
            this.portrait = portrait;
        }

        public boolean getPortrait() {
            return this.portrait;
        }
    }

    /**
     * RtmpTools reads roomId, anchorId and rtmpUrl from here when it builds error reports.
     */
    public class StreamStatistics {
        public long roomId;
        public long anchorId;
        public long userId;
        public String rtmpUrl;
        public long startTimeMs;
    }
}
