/*
 * Wraps one MediaCodec for video/avc whose output goes to a Surface passed as the create
 * parameter. Each decode call feeds at most one frame and then collects at most one picture,
 * waiting up to 10 ms on each side, so output can lag behind input. create must come before
 * decode.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.qt.base.video.VideoFrame;

import java.nio.ByteBuffer;

/**
 * H.264 decoding with MediaCodec straight into the render view's surface. decode returns 0 when
 * a picture came out, -2 when none is ready yet and -5 when the codec failed (the caller then
 * switches to the software decoder).
 */
public class AVCHardwareDecoder implements VideoDecoder {
    private static final String TAG = "AVTrace|AVCHardwareDecoder";
    private MediaCodec mCodec;
    private volatile boolean mRender = true;

    /** Whether decoded pictures are rendered to the surface or dropped. */
    public void setRender(boolean enable) {
        mRender = enable;
    }

    @Override
    public boolean create(int width, int height, Object param) {
        // Any previous codec is freed first, so calling create again never leaks a codec.
        release();
        if (!(param instanceof Surface)) {
            return false;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            mCodec = MediaCodec.createDecoderByType("video/avc");
            mCodec.configure(format, (Surface) param, null, 0);
            mCodec.start();
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "create failed: " + e);
            release();
            return false;
        }
    }

    @Override
    public int decode(VideoFrame frame, VideoImage image) {
        // Missing codec or frame data also returns -5.
        if (mCodec == null || frame == null || frame.content == null) {
            return -5;
        }
        try {
            int in = mCodec.dequeueInputBuffer(10000);
            // When no input buffer frees up within 10 ms, the frame is dropped rather than
            // retried, and the call still tries to collect output.
            if (in >= 0) {
                ByteBuffer buf = mCodec.getInputBuffer(in);
                buf.clear();
                // A frame longer than the buffer is cut to fit, so an oversized frame is
                // truncated.
                buf.put(frame.content, 0, Math.min(frame.contentLength, buf.remaining()));
                // key frames (type 2) carry their SPS/PPS in band
                mCodec.queueInputBuffer(in, 0, buf.position(), frame.timestamp * 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out = mCodec.dequeueOutputBuffer(info, 10000);
            // Format and buffer-change notices carry no picture, so dequeue again until a real
            // buffer index or a timeout code comes back.
            while (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || out == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                out = mCodec.dequeueOutputBuffer(info, 10000);
            }
            // A timeout after the 10 ms wait lands here; that is not a failure.
            if (out < 0) {
                return -2;
            }
            // Releasing with true draws the picture to the surface and false discards it, so
            // setRender controls display without stopping decoding.
            mCodec.releaseOutputBuffer(out, mRender);
            if (image != null) {
                image.seq = frame.seq;
                // The input timestamp went in as ms times 1000 and comes back divided by 1000 (40
                // ms → 40000 µs → 40 ms); seq and type are copied from the current input frame,
                // which need not be the one that produced this picture.
                image.timestamp = info.presentationTimeUs / 1000;
                image.type = frame.type;
            }
            return 0;
        } catch (Exception e) {
            Logger2.error(TAG, "decode failed: " + e);
            return -5;
        }
    }

    @Override
    public void release() {
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception e) {
                // already stopped
            }
            // The codec is released even when stop threw, so it is still freed.
            mCodec.release();
            mCodec = null;
        }
    }
}
