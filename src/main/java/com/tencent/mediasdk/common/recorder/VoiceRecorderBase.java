/*
 * Runs the AAC encoder for a movie's sound track. start creates the encoder, arms the no-data
 * timer, starts the subclass's engine, and then the encode thread. encodeLoop takes queued PCM, or
 * silence once the timer fired, or sleeps. It stamps each input from a running sample count, then
 * drains the output to the muxer. The encode thread owns the encoder. Its finally block stops and
 * releases it and stops the muxer. stop only signals the thread, waits for it and clears the queue
 * and pool.
 */
package com.tencent.mediasdk.common.recorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.interfaces.IRecorder;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the sound track of a movie: subclasses put 48 kHz stereo 16-bit PCM into
 * mAudioDataQueue; an encode thread turns it into AAC and writes it to the muxer. If no audio
 * arrives within NO_DATA_TIMEOUT_MS after start, silence is recorded so the muxer still gets its
 * audio track. The first audio frame cancels that timer.
 */
@TargetApi(18)
public abstract class VoiceRecorderBase {
    private static final String TAG = "MediaRecorder|VoiceRecorder";
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNELS = 2;
    private static final int BIT_RATE = 128000;
    /**
     * 4096 bytes is 1024 stereo 16-bit sample frames, which is about 21 ms at 48 kHz. One chunk of
     * silence uses this size.
     */
    private static final int FRAME_BYTES = 4096;
    private static final long NO_DATA_TIMEOUT_MS = 1000;

    protected final MediaMuxerDeleget mMediaMuxerDeleget;
    protected final IRecorder.RecorderType mRecorderType;
    protected final Queue<BytePool.Data> mAudioDataQueue = new LinkedList<BytePool.Data>();
    /**
     * Frames come from the pool for the subclass and go back to it through freeByteData once
     * encodeLoop has copied them into the codec.
     */
    protected final BytePool mAudioDataBytePool = new BytePool(10, FRAME_BYTES);
    /**
     * Starts as true, so source callbacks that come before start, or after stop, are ignored.
     */
    protected final AtomicBoolean mQuit = new AtomicBoolean(true);
    protected Timer mTimer;
    private volatile boolean mSilence = false;
    private MediaCodec mEncoder;
    private Thread mEncodeThread;
    /**
     * Counts sample frames, not bytes, so presentation times stay exact no matter how the input is
     * chunked.
     */
    private long mSamplesWritten = 0;

    public VoiceRecorderBase(MediaMuxerDeleget mediaMuxerDeleget, IRecorder.RecorderType type) {
        mMediaMuxerDeleget = mediaMuxerDeleget;
        mRecorderType = type;
    }

    /** Starts the source that feeds mAudioDataQueue. */
    protected abstract void startAudioEngine();

    public void start() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNELS);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_BYTES * 4);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (Exception e) {
            Logger2.error(TAG, "create audio encoder failed: " + e);
            mEncoder = null;
            // If the encoder cannot be created, no track will ever be added, so the muxer is
            // stopped here instead.
            mMediaMuxerDeleget.stopMuxer();
            return;
        }
        // The state is reset before the timer and engine start. Data arriving right away is then
        // accepted and timed from zero.
        mQuit.set(false);
        mSilence = false;
        mSamplesWritten = 0;
        mTimer = new Timer("VoiceRecorderNoData");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger2.warn(TAG, "no audio data, recording silence");
                mSilence = true;
            }
        }, NO_DATA_TIMEOUT_MS);
        startAudioEngine();
        mEncodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encodeLoop();
            }
        }, "VoiceRecorderEncode");
        mEncodeThread.start();
    }

    public void stop() {
        mQuit.set(true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mEncodeThread != null) {
            try {
                // Waits up to two seconds for encodeLoop to see mQuit. Its finally block releases
                // the encoder and stops the muxer.
                mEncodeThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mEncodeThread = null;
        }
        synchronized (mAudioDataQueue) {
            mAudioDataQueue.clear();
        }
        mAudioDataBytePool.clear();
    }

    /** Little-endian 16-bit samples into bytes. */
    protected void shortArrayToByteArray(short[] src, byte[] dst) {
        // Stops at the shorter of the two buffers. A dst of 6 bytes takes only 3 samples, whatever
        // src holds.
        int n = Math.min(src.length, dst.length / 2);
        for (int i = 0; i < n; i++) {
            dst[2 * i] = (byte) (src[i] & 0xff);
            dst[2 * i + 1] = (byte) ((src[i] >> 8) & 0xff);
        }
    }

    private void encodeLoop() {
        // A local copy is used because the finally block sets mEncoder to null.
        MediaCodec encoder = mEncoder;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] silence = new byte[FRAME_BYTES];
        boolean trackAdded = false;
        try {
            while (!mQuit.get()) {
                BytePool.Data data;
                synchronized (mAudioDataQueue) {
                    data = mAudioDataQueue.poll();
                }
                byte[] pcm = null;
                int length = 0;
                if (data != null) {
                    // Real data switches silence off again, so the two never interleave while the
                    // source is delivering.
                    mSilence = false;
                    pcm = data.mData;
                    length = data.mUsedLength;
                } else if (mSilence) {
                    pcm = silence;
                    length = silence.length;
                    // Paces silence at real time: 4096*1000/(48000*2*2) = 21 ms per chunk in
                    // integer division.
                    Thread.sleep(FRAME_BYTES * 1000L / (SAMPLE_RATE * CHANNELS * 2));
                } else {
                    Thread.sleep(5);
                }
                if (pcm != null && length > 0) {
                    int in = encoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buf = encoder.getInputBuffer(in);
                        buf.clear();
                        // Input larger than the codec buffer is cut off. Only the bytes actually
                        // queued advance the sample count.
                        int n = Math.min(length, buf.remaining());
                        buf.put(pcm, 0, n);
                        // For example, after 48000 sample frames the next pts is exactly 1,000,000
                        // µs.
                        long ptsUs = mSamplesWritten * 1000000L / SAMPLE_RATE;
                        encoder.queueInputBuffer(in, 0, n, ptsUs, 0);
                        mSamplesWritten += n / (CHANNELS * 2);
                    }
                }
                if (data != null) {
                    mAudioDataBytePool.freeByteData(data);
                }
                int out;
                // Output is drained without waiting after every step, including idle sleeps, so
                // encoded frames reach the muxer promptly.
                while ((out = encoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        mMediaMuxerDeleget.addAudioTrackToMuxer(encoder.getOutputFormat());
                        trackAdded = true;
                        mMediaMuxerDeleget.startMuxer();
                    } else if (out >= 0) {
                        ByteBuffer ob = encoder.getOutputBuffer(out);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && trackAdded) {
                            ob.position(info.offset);
                            ob.limit(info.offset + info.size);
                            mMediaMuxerDeleget.writeAudioDataToMuxer(ob, info);
                        }
                        encoder.releaseOutputBuffer(out, false);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "audio encode failed: " + e);
        } finally {
            try {
                encoder.stop();
            } catch (Exception e) {
                // already stopped
            }
            encoder.release();
            mEncoder = null;
            mMediaMuxerDeleget.stopMuxer();
        }
    }
}
