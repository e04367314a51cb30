/*
 * Records the picture track by listening to the render of the foundation chosen by mSdkType. start
 * hooks this object onto the render and begins read-back. Each RGBA frame arriving in
 * onDataArrived is scaled and converted to I420, queued into the encoder, and the encoder is
 * drained into the muxer right away on the same thread. onDataArrived and the encoder teardown in
 * stop both lock on this object, so a frame is never encoded while the encoder is being released.
 */
package com.tencent.mediasdk.common.recorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.tencent.mediasdk.common.FrameData;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.interfaces.DataBuffer;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.MediaComponents;
import com.tencent.mediasdk.interfaces.Render;

import java.nio.ByteBuffer;

/**
 * Records the picture track of a movie from the foundation's video render: while recording, the
 * render reads back each drawn picture as RGBA (frameType 2, width and height in offset and
 * length); it is scaled to the record size, converted to I420 and encoded to H.264 for the muxer.
 */
@TargetApi(18)
public class VideoRecorder implements DataListener {
    private static final String TAG = "MediaRecorder|VideoRecorder";
    private static final int FRAME_RATE = 25;

    private final MediaMuxerDeleget mMuxer;
    private final int mSdkType;
    private MediaCodec mEncoder;
    private Render mRender;
    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private boolean mTrackAdded = false;
    /**
     * -1 means no frame has been encoded yet. The first frame sets it, and every timestamp is
     * measured from it.
     */
    private long mStartTimeUs = -1;
    private volatile boolean mRunning = false;

    public VideoRecorder(MediaMuxerDeleget muxer, int sdkType) {
        mMuxer = muxer;
        mSdkType = sdkType;
    }

    public boolean init(int bitRate, int width, int height) {
        mBitRate = bitRate;
        // The low bit is cleared so the dimensions stay even for I420 chroma. rgbaToI420 divides
        // them by 2.
        mWidth = width & ~1;
        mHeight = height & ~1;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "init encoder failed: " + e);
            mEncoder = null;
            return false;
        }
    }

    public void start() {
        if (mEncoder == null) {
            // Without an encoder there is nothing to record, so the muxer is stopped at once.
            mMuxer.stopMuxer();
            return;
        }
        mEncoder.start();
        mRunning = true;
        // The render is looked up only after the encoder has started, because frames can arrive as
        // soon as the listener is set.
        MediaComponents device = MediaFoundation.getFoundation(mSdkType).getDevice();
        mRender = device == null ? null : device.getRender();
        if (mRender != null) {
            mRender.setOnOutputListener(this);
            mRender.startRecordRender();
        } else {
            Logger2.error(TAG, "no render to record from");
        }
    }

    public void stop() {
        // Clearing mRunning under the lock makes later onDataArrived calls return false. The
        // render is then detached outside the lock, so a frame in progress can finish.
        synchronized (this) {
            if (!mRunning) {
                return;
            }
            mRunning = false;
        }
        if (mRender != null) {
            mRender.stopRecordRender();
            mRender.setOnOutputListener(null);
            mRender = null;
        }
        synchronized (this) {
            try {
                mEncoder.stop();
            } catch (Exception e) {
                // already stopped
            }
            mEncoder.release();
            mEncoder = null;
        }
        mMuxer.stopMuxer();
    }

    @Override
    public synchronized boolean onDataArrived(DataBuffer data) {
        if (!mRunning || !(data instanceof FrameData)) {
            return false;
        }
        FrameData frame = (FrameData) data;
        // Only RGBA read-backs are accepted (frameType 2). offset and length carry the source
        // width and height and must be positive.
        if (frame.frameType != 2 || frame.data == null || frame.offset <= 0 || frame.length <= 0) {
            return false;
        }
        byte[] i420 = rgbaToI420(frame.data, frame.offset, frame.length);
        // Timestamps are wall-clock microseconds since the first frame. They therefore follow the
        // render's pace, not a fixed 25 fps.
        long nowUs = System.nanoTime() / 1000;
        if (mStartTimeUs < 0) {
            mStartTimeUs = nowUs;
        }
        try {
            int in = mEncoder.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer buf = mEncoder.getInputBuffer(in);
                buf.clear();
                // The copy is cut to the buffer's space, and the queued size is how much was
                // actually written.
                buf.put(i420, 0, Math.min(i420.length, buf.remaining()));
                mEncoder.queueInputBuffer(in, 0, buf.position(), nowUs - mStartTimeUs, 0);
            }
            drain();
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "encode failed: " + e);
            return false;
        }
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out;
        // A zero timeout empties whatever output is ready without waiting. The loop ends only on
        // INFO_TRY_AGAIN_LATER, so other status codes fall through and are retried.
        while ((out = mEncoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mMuxer.addVideoTrackToMuxer(mEncoder.getOutputFormat());
                // Data is written only after the track is added, mirroring the format-change
                // handling on the other encoders.
                mTrackAdded = true;
                mMuxer.startMuxer();
            } else if (out >= 0) {
                ByteBuffer ob = mEncoder.getOutputBuffer(out);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && mTrackAdded) {
                    ob.position(info.offset);
                    ob.limit(info.offset + info.size);
                    mMuxer.writeVideoDataToMuxer(ob, info);
                }
                mEncoder.releaseOutputBuffer(out, false);
            }
        }
    }

    /** Nearest-neighbour scales a bottom-up RGBA read-back to the record size as I420. */
    private byte[] rgbaToI420(byte[] rgba, int srcW, int srcH) {
        int w = mWidth;
        int h = mHeight;
        // Laid out as a full Y plane of w*h bytes, then U and V planes of w*h/4 bytes each. For
        // 640x480 that is 307200 + 76800 + 76800 bytes.
        byte[] out = new byte[w * h * 3 / 2];
        int uOff = w * h;
        int vOff = uOff + w * h / 4;
        for (int y = 0; y < h; y++) {
            // The source row is mirrored because the read-back starts at the bottom row. For srcH
            // 480 and h 240, output row 0 reads source row 479 and row 1 reads row 477.
            int sy = srcH - 1 - (y * srcH / h);
            for (int x = 0; x < w; x++) {
                int sx = x * srcW / w;
                int p = (sy * srcW + sx) * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                // These are BT.601 limited-range weights in fixed point. White (255,255,255) gives
                // (220*255+128)>>8 = 219, plus 16 = 235. Black gives 16.
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One chroma sample is taken per 2x2 block, from its top-left pixel. For w 4,
                // pixel (x 2, y 2) writes chroma index 1*2+1 = 3.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int c = (y / 2) * (w / 2) + x / 2;
                    out[uOff + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vOff + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }
}
