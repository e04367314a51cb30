// Stand-in for the native software H.264 decoder of the media engine (qt.base.video.AVCDecoder,
// a JNI library). Decoding is handed on to Android's MediaCodec with byte-buffer output, which is
// converted to the I420 layout of VideoImage.
package com.tencent.qt.base.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.tencent.mediasdk.nowsdk.video.VideoDecoder;
import com.tencent.mediasdk.nowsdk.video.VideoImage;

import java.nio.ByteBuffer;

public class AVCDecoder implements VideoDecoder {
    private MediaCodec codec;
    private int width;
    private int height;
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

    @Override
    public boolean create(int width, int height, Object param) {
        release();
        this.width = width;
        this.height = height;
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            codec = MediaCodec.createDecoderByType("video/avc");
            codec.configure(format, null, null, 0);
            codec.start();
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    /**
     * Returns 0 when a picture was written into image, -2 when the codec took the frame but has
     * no picture yet (or image is null), -1 on failure.
     */
    @Override
    public int decode(VideoFrame frame, VideoImage image) {
        if (codec == null || frame == null || frame.content == null) {
            return -1;
        }
        try {
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer buf = codec.getInputBuffer(in);
                buf.clear();
                buf.put(frame.content, 0, Math.min(frame.contentLength, buf.remaining()));
                // key frames (type 2) carry their SPS/PPS in band
                codec.queueInputBuffer(in, 0, buf.position(), frame.timestamp * 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out = codec.dequeueOutputBuffer(info, 10000);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat f = codec.getOutputFormat();
                width = f.getInteger(MediaFormat.KEY_WIDTH);
                height = f.getInteger(MediaFormat.KEY_HEIGHT);
                colorFormat = f.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                out = codec.dequeueOutputBuffer(info, 10000);
            }
            if (out < 0) {
                return -2;
            }
            ByteBuffer ob = codec.getOutputBuffer(out);
            if (image != null && ob != null) {
                ob.position(info.offset);
                copyToI420(ob, image);
                image.seq = frame.seq;
                image.timestamp = info.presentationTimeUs / 1000;
                image.type = frame.type;
            }
            codec.releaseOutputBuffer(out, false);
            return image == null ? -2 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private void copyToI420(ByteBuffer src, VideoImage image) {
        int ySize = Math.min(width * height, image.width * image.height);
        byte[] dst = image.data;
        byte[] all = new byte[src.remaining()];
        src.get(all);
        System.arraycopy(all, 0, dst, 0, Math.min(ySize, all.length));
        int cSize = ySize / 4;
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            for (int i = 0; i < cSize && ySize + 2 * i + 1 < all.length; i++) {
                dst[ySize + i] = all[ySize + 2 * i];
                dst[ySize + cSize + i] = all[ySize + 2 * i + 1];
            }
        } else {
            System.arraycopy(all, ySize, dst, ySize, Math.max(0, Math.min(2 * cSize, all.length - ySize)));
        }
    }

    @Override
    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                // already stopped
            }
            codec.release();
            codec = null;
        }
    }
}
