// Stand-in for the audio decoder library's stream description (com.tencent.mediaplayer).
package com.tencent.mediaplayer;

public class AudioInformation {
    private final long sampleRate;
    private final int channels;
    private final long duration;

    public AudioInformation(long sampleRate, int channels, long durationMs) {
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
    public long getDuration() {
        return duration;
    }
}
