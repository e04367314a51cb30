/*
 * Wraps an AudioSenderImpl as a pausable session. start builds a new impl from the StreamParams
 * metadata and starts it. inputStream passes AudioData frames to the impl only while started and
 * while the audio server reports ready. stop leaves the room and stops the impl. pause stops the
 * impl but keeps mIsStart set, and resume calls start again, which creates a new impl.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.Logger2.CountingRateLimiter;
import com.tencent.mediasdk.interfaces.DataBuffer;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.interfaces.Parameters;
import com.tencent.mediasdk.interfaces.PausableSession;
import com.tencent.mediasdk.interfaces.SessionListener;
import com.tencent.mediasdk.interfaces.StreamMetadata;
import com.tencent.mediasdk.nowsdk.voice.AudioData;
import com.tencent.mediasdk.nowsdk.voice.AudioSenderImpl;

public class AudioSender implements PausableSession {

    private final String TAG = "AVTrace|AudioSender|Audio2";
    private boolean mIsStart = false;
    private AudioSenderImpl mAudioSenderImpl = null;
    private CountingRateLimiter mInputStreamLogTimer = new CountingRateLimiter(4000);

    public void start(Parameters params, SessionListener callback) {
        Logger2.info("AVTrace|AudioSender|Audio2", "AudioSender start, this=" + hashCode());

        // Parameters of any other type leave the sender unchanged and not started.
        if ( params instanceof MediaParams.StreamParams) {
            StreamMetadata audioStreamMetadata = ((MediaParams.StreamParams) params).metadata;
            mAudioSenderImpl = new AudioSenderImpl(audioStreamMetadata, callback);
            mIsStart = true;
            mAudioSenderImpl.start();
        }
    }

    public void stop() {
        // Cleared first, so inputStream stops passing frames before the impl is shut down.
        mIsStart = false;
        if ( mAudioSenderImpl != null) {
            Logger2.info(TAG, "AudioSender stop, this=" + hashCode());
            mAudioSenderImpl.LeaveRoom();
            mAudioSenderImpl.stop();
        }
    }

    @Override
    public void resume(Parameters params, SessionListener callback) {
        this.start(params, callback);
    }

    @Override
    public void pause() {
        // Unlike stop, pause neither leaves the room nor clears mIsStart.
        if ( mAudioSenderImpl != null) {
            mAudioSenderImpl.stop();
        }
    }

    public int inputStream(DataBuffer dataBuffer) {
        if ( dataBuffer instanceof AudioData) {
            // The rate limiter keeps this status log from running on every frame.
            if (mInputStreamLogTimer.tryAcquire()) {
                Logger2.info(TAG, "inputStream fps=%d, mIsStart=%b, isAudioServerIsReady=%b",
                        mInputStreamLogTimer.fpsAndReset(), mIsStart,
                        mAudioSenderImpl != null && mAudioSenderImpl.isAudioServerIsReady());
            }

            AudioData frameData = (AudioData) dataBuffer;
            // mIsStart is set only in start, right after the impl is created, so it guards the
            // impl call here. Buffers that are not AudioData are ignored, and the method returns 0
            // in every case.
            if(mIsStart && mAudioSenderImpl.isAudioServerIsReady()) {
                mAudioSenderImpl.sendFrame(frameData);
            }
        }
        return 0;
    }

    /**
     * Does nothing until start has created an impl.
     */
    public void reselectStreamServer(StreamMetadata streamParam) {
        if ( mAudioSenderImpl != null) {
            mAudioSenderImpl.reselectAudioServer(streamParam);
        }
    }

}
