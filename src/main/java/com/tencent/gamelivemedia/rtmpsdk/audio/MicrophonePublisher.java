/*
 * Adapts AudioCapture to the AudioEncoder interface, wrapping each captured chunk in an AudioFrame
 * and passing it, and each ready signal, to the Listener set with setListener. start(callback)
 * creates and starts a capture only when not already running, and stop(callback) stops and
 * discards it so the next start builds a new one.
 */
package com.tencent.gamelivemedia.rtmpsdk.audio;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.interfaces.AVConfigs;
import com.tencent.gamelivemedia.interfaces.AudioEncoder;
import com.tencent.gamelivemedia.interfaces.Config2;
import com.tencent.gamelivemedia.interfaces.Listener;

public class MicrophonePublisher implements AudioEncoder {
    private final String TAG = "MicroPhoneRTMP";
    private AudioCapture capture;
    private Listener sink;
    private boolean running = false;
    /**
     * Runs on the capture thread; with a null sink, data and ready signals are simply dropped.
     */
    private AudioCapture.AudioDataListener captureListener = new AudioCapture.AudioDataListener() {
        @Override
        public void onAudioData(byte[] s, int size, long timestamp) {
            if(MicrophonePublisher.this.sink != null) {
                // The frame shares the capture's reused array, so the sink must use or copy it
                // before the next chunk.
                AudioFrame frame = new AudioFrame(s, size, timestamp);
                MicrophonePublisher.this.sink.onPayload(frame);
            }

        }

        @Override
        public void onReady() {
            if(MicrophonePublisher.this.sink != null) {
                MicrophonePublisher.this.sink.onReady();
            }

        }
    };

    public MicrophonePublisher() {
    }

    @Override
    public void configure(Config2 config) {
        AVConfigs.AudioConfig cfg = (AVConfigs.AudioConfig)config;
    }

    @Override
    public void start(AudioEncoder.AudioCallback aacCallback) {
        Logger2.info("MicroPhoneRTMP", "MicPhone start.");
        if(!this.running) {
            this.running = true;
            this.capture = new AudioCapture();
            this.capture.setListener(this.captureListener);
            this.capture.start();
            Logger2.info("MicroPhoneRTMP", "MicPhone end.");
        }

    }

    @Override
    public void stop(AudioEncoder.AudioCallback aacCallback) {
        this.running = false;
        if(this.capture != null) {
            this.capture.stop();
            this.capture = null;
        }

    }

    @Override
    public void start() {
        if(this.capture != null) {
            this.capture.pause();
        }

    }

    @Override
    public void stop() {
        if(this.capture != null) {
            this.capture.resume();
        }

    }

    @Override
    public void seek(long ts) {
        if(ts >= 0L) {
            // Zero mutes the capture with zero-filled chunks, any positive value unmutes, and
            // negative values change nothing.
            boolean mute = ts == 0L;
            if(this.capture != null) {
                this.capture.setMuted(mute);
            }
        }

    }

    @Override
    public void setMuted(boolean muted) {
        // Maps to the capture's silenced flag, which drops chunks rather than zero-filling them as
        // seek does.
        if(this.capture != null) {
            this.capture.setSilenced(muted);
        }

    }

    @Override
    public void setListener(Listener l) {
        this.sink = l;
    }
}
