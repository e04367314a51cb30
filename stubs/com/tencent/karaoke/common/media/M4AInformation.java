// Stand-in for the karaoke decoder library's stream description (com.tencent.karaoke).
package com.tencent.karaoke.common.media;

public class M4AInformation {
    private final long sampleRate;
    private final int channels;
    private final int duration;

    public M4AInformation(long sampleRate, int channels, int durationMs) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.duration = durationMs;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Duration in ms. */
    public int getDuration() {
        return duration;
    }
}
