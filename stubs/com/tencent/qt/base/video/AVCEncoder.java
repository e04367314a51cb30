// Stand-in for the native H.264 encoder and image helpers of the media engine
// (qt.base.video.AVCEncoder, a JNI library). Encoding is handed on to Android's MediaCodec; the
// image helpers do their pixel work in Java.
package com.tencent.qt.base.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class AVCEncoder {
    private MediaCodec codec;
    private int width;
    private int height;
    private int frameRate;
    private long frameIndex;
    private byte[] codecConfig;

    /**
     * Width, height, frame rate and bitrate in kbit/s; the last argument is unused. Input frames
     * are I420.
     */
    public boolean create(int width, int height, int frameRate, int bitrateKbps, int flags) {
        release();
        this.width = width;
        this.height = height;
        this.frameRate = frameRate > 0 ? frameRate : 25;
        this.frameIndex = 0;
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrateKbps * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, this.frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    /** Presentation time of the next frame in ms. */
    public long getPTS() {
        return frameIndex * 1000L / frameRate;
    }

    /**
     * Encodes one I420 picture; fills frame with the Annex-B output (type 2 for a key frame with
     * its SPS/PPS in front, 0 otherwise). Returns the output length, 0 when the codec has no
     * output yet, or -1 on failure.
     */
    public int encode(byte[] image, long timeStampUs, VideoFrame frame) {
        if (codec == null || image == null) {
            return -1;
        }
        try {
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer buf = codec.getInputBuffer(in);
                buf.clear();
                int size = Math.min(buf.remaining(), Math.min(image.length, width * height * 3 / 2));
                buf.put(image, 0, size);
                codec.queueInputBuffer(in, 0, size, timeStampUs, 0);
                frameIndex++;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out = codec.dequeueOutputBuffer(info, 10000);
            while (out >= 0) {
                ByteBuffer ob = codec.getOutputBuffer(out);
                byte[] data = new byte[info.size];
                ob.position(info.offset);
                ob.get(data);
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codecConfig = data;
                    out = codec.dequeueOutputBuffer(info, 0);
                    continue;
                }
                boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                byte[] payload = data;
                if (key && codecConfig != null) {
                    payload = new byte[codecConfig.length + data.length];
                    System.arraycopy(codecConfig, 0, payload, 0, codecConfig.length);
                    System.arraycopy(data, 0, payload, codecConfig.length, data.length);
                }
                if (frame.content == null || frame.content.length < payload.length) {
                    frame.content = new byte[payload.length];
                }
                System.arraycopy(payload, 0, frame.content, 0, payload.length);
                frame.contentLength = payload.length;
                frame.type = key ? 2 : 0;
                frame.timestamp = info.presentationTimeUs / 1000;
                return payload.length;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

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
        codecConfig = null;
    }

    // ---- image helpers ----

    private static int sBeautyWidth;
    private static int sBeautyHeight;

    /** Records the picture size the beauty helpers work on. */
    public static void InitBeauty(int width, int height, int fps, int bitrate) {
        sBeautyWidth = width;
        sBeautyHeight = height;
    }

    /**
     * Converts an NV21 camera picture to I420, rotated clockwise by 0/90/180/270 degrees and,
     * when mirror is 1, flipped horizontally after rotation.
     */
    public static void nv21toi420androtate(byte[] dst, byte[] src, int width, int height, int rotation, int mirror) {
        int outW = (rotation == 90 || rotation == 270) ? height : width;
        int outH = (rotation == 90 || rotation == 270) ? width : height;
        int ySize = outW * outH;
        int cw = outW / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] p = rotate(x, y, width, height, rotation, outW, mirror);
                dst[p[1] * outW + p[0]] = src[y * width + x];
            }
        }
        int uvBase = width * height;
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                int[] p = rotate(x, y, width / 2, height / 2, rotation, cw, mirror);
                int o = p[1] * cw + p[0];
                byte v = src[uvBase + y * width + 2 * x];
                byte u = src[uvBase + y * width + 2 * x + 1];
                dst[ySize + o] = u;
                dst[ySize + ySize / 4 + o] = v;
            }
        }
    }

    private static int[] rotate(int x, int y, int w, int h, int rotation, int outW, int mirror) {
        int nx;
        int ny;
        switch (rotation) {
            case 90:
                nx = h - 1 - y;
                ny = x;
                break;
            case 180:
                nx = w - 1 - x;
                ny = h - 1 - y;
                break;
            case 270:
                nx = y;
                ny = w - 1 - x;
                break;
            default:
                nx = x;
                ny = y;
                break;
        }
        if (mirror == 1) {
            nx = outW - 1 - nx;
        }
        return new int[]{nx, ny};
    }

    /** Crops the centre dstW x dstH area of an I420 picture of srcW x srcH into dst. */
    public static void I420CLIP(byte[] dst, int dstW, int dstH, byte[] src, int srcW, int srcH) {
        int left = Math.max(0, (srcW - dstW) / 2) & ~1;
        int top = Math.max(0, (srcH - dstH) / 2) & ~1;
        int w = Math.min(dstW, srcW);
        int h = Math.min(dstH, srcH);
        for (int y = 0; y < h; y++) {
            System.arraycopy(src, (top + y) * srcW + left, dst, y * dstW, w);
        }
        int srcY = srcW * srcH;
        int dstY = dstW * dstH;
        for (int plane = 0; plane < 2; plane++) {
            int so = srcY + plane * srcY / 4;
            int d = dstY + plane * dstY / 4;
            for (int y = 0; y < h / 2; y++) {
                System.arraycopy(src, so + (top / 2 + y) * (srcW / 2) + left / 2, dst, d + y * (dstW / 2), w / 2);
            }
        }
    }

    /** Sharpens the luma plane of an I420 picture of the InitBeauty size; level 0 leaves it. */
    public static void setImageclear(int level, int level2, byte[] image) {
        int w = sBeautyWidth;
        int h = sBeautyHeight;
        if (level <= 0 || w <= 2 || h <= 2 || image.length < w * h) {
            return;
        }
        float amount = Math.min(level, 10) / 20f;
        byte[] src = new byte[w * h];
        System.arraycopy(image, 0, src, 0, src.length);
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int c = src[i] & 0xff;
                int blur = ((src[i - 1] & 0xff) + (src[i + 1] & 0xff) + (src[i - w] & 0xff) + (src[i + w] & 0xff)) / 4;
                int v = (int) (c + amount * (c - blur));
                image[i] = (byte) Math.max(0, Math.min(255, v));
            }
        }
    }

    /** Smooths the luma plane (skin softening) of an I420 picture of the InitBeauty size. */
    public static void setImagebeauty(int level, byte[] image) {
        int w = sBeautyWidth;
        int h = sBeautyHeight;
        if (level <= 0 || w <= 2 || h <= 2 || image.length < w * h) {
            return;
        }
        float amount = Math.min(level, 10) / 10f;
        byte[] src = new byte[w * h];
        System.arraycopy(image, 0, src, 0, src.length);
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int sum = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        sum += src[i + dy * w + dx] & 0xff;
                    }
                }
                int c = src[i] & 0xff;
                image[i] = (byte) (c + (int) (amount * (sum / 9 - c)));
            }
        }
    }
}
