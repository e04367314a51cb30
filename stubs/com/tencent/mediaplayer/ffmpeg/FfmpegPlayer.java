// Stand-in for the native ffmpeg audio decoder (com.tencent.mediaplayer.ffmpeg). Decoding is
// handed on to Android's MediaExtractor and MediaCodec.
package com.tencent.mediaplayer.ffmpeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.tencent.mediaplayer.AudioInformation;
import com.tencent.mediaplayer.BaseDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FfmpegPlayer extends BaseDecoder {
    private MediaExtractor extractor;
    private MediaCodec codec;
    private AudioInformation info;
    private boolean inputDone;
    private boolean outputDone;
    private long positionUs;
    private byte[] pending = new byte[0];
    private int pendingOffset;

    @Override
    public synchronized int init(String path, boolean isEncrypted) {
        release();
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                    codec.start();
                    long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                    info = new AudioInformation(format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                            format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), durationUs / 1000);
                    inputDone = false;
                    outputDone = false;
                    return 0;
                }
            }
        } catch (Exception e) {
            // fall through to failure
        }
        release();
        return -1;
    }

    @Override
    public synchronized AudioInformation getAudioInformation() {
        return info;
    }

    /** Decodes PCM bytes into out (little-endian 16-bit); returns the byte count. */
    public synchronized int decodeBytes(byte[] out, int size) {
        int written = 0;
        while (written < size) {
            if (pendingOffset >= pending.length && !fill()) {
                break;
            }
            int n = Math.min(size - written, pending.length - pendingOffset);
            System.arraycopy(pending, pendingOffset, out, written, n);
            pendingOffset += n;
            written += n;
        }
        return written;
    }

    @Override
    public synchronized int decodeData(int bufferSize, short[] out) {
        int bytes = Math.min(bufferSize, out.length * 2);
        byte[] tmp = new byte[bytes];
        int n = decodeBytes(tmp, bytes);
        ByteBuffer.wrap(tmp, 0, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out, 0, n / 2);
        return n;
    }

    private boolean fill() {
        if (codec == null || outputDone) {
            return false;
        }
        MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();
        for (int tries = 0; tries < 50; tries++) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = codec.getInputBuffer(in);
                    int size = extractor.readSampleData(buf, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = codec.dequeueOutputBuffer(bi, 10000);
            if (out >= 0) {
                ByteBuffer ob = codec.getOutputBuffer(out);
                byte[] data = new byte[bi.size];
                ob.position(bi.offset);
                ob.get(data);
                codec.releaseOutputBuffer(out, false);
                positionUs = bi.presentationTimeUs;
                if ((bi.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
                pending = data;
                pendingOffset = 0;
                if (data.length > 0) {
                    return true;
                }
                if (outputDone) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized long getCurrentTime() {
        return positionUs / 1000;
    }

    @Override
    public synchronized int seekTo(int ms) {
        if (extractor == null || codec == null) {
            return -1;
        }
        extractor.seekTo(ms * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        codec.flush();
        inputDone = false;
        outputDone = false;
        pending = new byte[0];
        pendingOffset = 0;
        positionUs = ms * 1000L;
        return 0;
    }

    private void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                // already stopped
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        info = null;
    }
}
