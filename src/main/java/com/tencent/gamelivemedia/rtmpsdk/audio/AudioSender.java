/*
 * Feeds captured audio frames into a hardware AAC encoder while an RTMP connection is up. start
 * builds and configures the encoder, sends its output to the callback RtmpTools returns from
 * getVideoCallback, and registers a secondary listener that keeps the connected flag current.
 * pause and resume map to stop and start. write counts each accepted frame, and takeSentCount
 * hands that count to the stats code and resets it.
 */
package com.tencent.gamelivemedia.rtmpsdk.audio;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.interfaces.AVEventListener;
import com.tencent.gamelivemedia.interfaces.Config2;
import com.tencent.gamelivemedia.interfaces.Payload;
import com.tencent.gamelivemedia.interfaces.StreamPipeline;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.RtmpTools;
import com.tencent.gamelivemedia.rtmpsdk.encoder.AudioHwEncoder;
import com.tencent.gamelivemedia.rtmpsdk.encoder.MediaEncoder;

public class AudioSender implements StreamPipeline {
    private final String TAG = "AudioSenderRTMP";
    private AudioHwEncoder encoder;
    private MediaEncoder.EncodedDataListener sendCallback = new MediaEncoder.EncodedDataListener() {
        @Override
        public void onFrame(byte[] data, int offset, int size, long timestamp, int type) {
        }
    };
    private int sentCount = 0;
    private boolean connected = false;

    @Override
    public int write(Payload audioFrame) {
        // Frames written while disconnected are dropped and not counted, returning 0.
        if(!this.connected) {
            return 0;
        } else {
            // Counted even if no encoder exists yet.
            ++this.sentCount;
            AudioFrame frame = (AudioFrame)audioFrame;
            if(this.encoder != null) {
                this.encoder.feedFrame(frame.data, frame.size, frame.timestamp);
            }

            return frame.size;
        }
    }

    @Override
    public void start(Config2 cfg, AVEventListener eventListener) {
        Logger2.info("AudioSenderRTMP", "Audio Sender Start begin.");
        // A repeated start stops the previous encoder first so it is not left running.
        if(this.encoder != null) {
            this.stop();
        }

        this.encoder = new AudioHwEncoder();
        this.encoder.configure(RtmpHolder.getAudioConfig().bitRate, RtmpHolder.getAudioConfig().sampleRate);
        this.encoder.setEncodedDataListener(RtmpTools.getInstance().getVideoCallback());
        RtmpTools.getInstance().setSecondaryListener(new RtmpTools.RtmpToolsCallback() {
            @Override
            public void onConnected(String addrs) {
                AudioSender.this.connected = true;
            }

            @Override
            public void onDisconnected(String info) {
                AudioSender.this.connected = false;
            }

            @Override
            public void onConnectionChanged(boolean multiNet) {
            }
        });
        this.encoder.start();
        // Takes the current connection state directly, so a connection made before start is seen
        // without waiting for a callback.
        this.connected = RtmpTools.getInstance().getConnected();
        Logger2.info("AudioSenderRTMP", "Audio Sender Start end.");
    }

    @Override
    public void stop() {
        if(this.encoder != null) {
            this.encoder.stop();
        }

        this.encoder = null;
        Logger2.info("AudioSenderRTMP", "Audio sender stop.");
    }

    @Override
    public void resume(Config2 cfg, AVEventListener eventListener) {
        // Ignores the given arguments and builds a new encoder through start.
        this.start((Config2)null, (AVEventListener)null);
        Logger2.info("AudioSenderRTMP", "Audio sender resume.");
    }

    @Override
    public void pause() {
        this.stop();
        Logger2.info("AudioSenderRTMP", "Audio sender pause.");
    }

    /**
     * Read-and-reset: each call returns frames written since the previous call, e.g. 40 writes
     * between two calls returns 40 and sets the count back to 0.
     */
    public int takeSentCount() {
        int count = this.sentCount;
        this.sentCount = 0;
        return count;
    }
}
