/*
 * Groups plain mutable data holders that implement the Config2 marker. They cover stream on/off
 * and level, a PCM audio format defaulting to 48000 Hz stereo 16-bit, and a media frame carrying
 * data, timing, sequence, a key-frame flag and an attached StreamInfo.
 */
package com.tencent.gamelivemedia.interfaces;

public class AVConfigs {


    public static class StreamOptions implements Config2 {
        public boolean enabled = false;
        public int level = 0;
    }



    public static class AudioConfig implements Config2 {
        public int sampleRate = 48000;
        public int channels = 2;
        public int bitsPerSample = 16;
        public long timestampUs = 0;
    }



    public static class Frame2 implements Config2 {
        public byte[] data;
        public long timestamp;

        public String url;
        public byte[] extra;

        public long sequence;
        public long duration;
        public StreamInfo streamInfo;
        public boolean keyFrame = false;
    }

}
