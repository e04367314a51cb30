/*
 * Feeds the sound track of VoiceRecorderBase from the shared AudioCapturer. startAudioEngine
 * registers this object as the data callback and starts 48 kHz capture. Each callback copies the
 * PCM into a pooled frame and queues it for the base class's encode thread. stop raises the quit
 * flag before stopping capture, so late callbacks are dropped before the base class clears the
 * queue.
 */
package com.tencent.mediasdk.common.recorder;

import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.interfaces.IRecorder;

/**
 * Sound track for movies of the RTMP foundation, which has no audio engine of its own: the
 * microphone is captured with the shared AudioCapturer.
 */
public class RtmpVoiceRecorder extends VoiceRecorderBase implements AudioCapturer.AudioDataCallback {
    private final AudioCapturer mAudioCapturer = AudioCapturer.getInstance();

    public RtmpVoiceRecorder(MediaMuxerDeleget deleget, IRecorder.RecorderType type) {
        super(deleget, type);
    }

    @Override
    protected void startAudioEngine() {
        // The capturer is shared, so a capture still running from another user is stopped first.
        // Only then are the callback and sample rate replaced.
        if (mAudioCapturer.isCaptureStarted()) {
            mAudioCapturer.stopCapture();
        }
        mAudioCapturer.setAudioDataCallback(this);
        mAudioCapturer.init(48000);
        if (!mAudioCapturer.startCapture()) {
            Logger2.error("MediaRecorder|VoiceRecorder", "RtmpVoiceRecorder: microphone capture failed");
        }
    }

    @Override
    public void stop() {
        mQuit.set(true);
        mAudioCapturer.stopCapture();
        super.stop();
    }

    @Override
    public void onAudioDataCallback(byte[] data) {
        if (mQuit.get() || data == null) {
            return;
        }
        // The first real data cancels the base class's no-data timer, so silence is never switched
        // on once the microphone delivers.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        BytePool.Data frame = mAudioDataBytePool.getData();
        // Pooled buffers are reused. One smaller than this chunk is replaced, so arraycopy never
        // overruns it.
        if (frame.mData.length < data.length) {
            frame.mData = new byte[data.length];
        }
        System.arraycopy(data, 0, frame.mData, 0, data.length);
        frame.mUsedLength = data.length;
        synchronized (mAudioDataQueue) {
            mAudioDataQueue.offer(frame);
        }
    }
}
