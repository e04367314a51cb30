/*
 * Configures an Android MediaCodec H.264 ("video/avc") encoder, creates its input surface and runs
 * it in asynchronous callback mode. initEncoder builds the MediaFormat and hands it to the
 * MediaEncoder base class; on success it installs the surface and callback. Each output buffer is
 * copied into a reusable array and passed to onEncodedFrame. That method splits the first output
 * into two pieces at its second start code, strips the four-byte start code from later frames, and
 * forwards each piece with a type number to encodedDataListener.
 */
package com.tencent.gamelivemedia.rtmpsdk.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.common.SdkConfig;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoHWEncoder extends MediaEncoder {
    /**
     * False until the first output buffer has been handled. initEncoder resets it, so a
     * re-initialized codec again treats its first output as the config output.
     */
    private boolean mFirstEncodeVideo;
    private Surface mInputSurface;
    /**
     * Reused on every initEncoder call and passed to ReporterHub with the new width and height.
     */
    private EncoderSettings mVideoEncodeState;

    public VideoHWEncoder() {
        this.mFirstEncodeVideo = false;
        this.mVideoEncodeState = new EncoderSettings();
        this.tag = "RTMP|VideoHWEncoder|" + this;
        Logger2.info(this.tag, "VideoHWEncoder created Instance.");
    }

    public void initEncoder(int width, int height, int kbps, int reserved, int fps, int iFrameInterval,
            boolean useSurface) {
        // The shift multiplies by 1024, so 1500 kbps becomes 1,536,000 bits per second.
        int bitrate = kbps << 10;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        if (useSurface) {
            // COLOR_FormatSurface: frames are fed through the input surface
            mediaFormat.setInteger("color-format", 2130708361);
        } else {
            // Without a surface, pickColorFormat takes the color format from the first encoder
            // that lists video/avc.
            mediaFormat.setInteger("color-format", pickColorFormat(findEncoderFor("video/avc"), "video/avc"));
        }
        // When verbose is off, an explicit profile and level are set; when it is on, the codec's
        // defaults apply.
        if (!SdkConfig.getVerbose()) {
            Logger2.info(this.tag, "非base编码方式");
            mediaFormat.setInteger("profile", 8);
            mediaFormat.setInteger("level", 512);
        } else {
            Logger2.info(this.tag, "base编码方式!");
        }
        mediaFormat.setInteger("bitrate", bitrate);
        mediaFormat.setInteger("frame-rate", fps);
        mediaFormat.setInteger("i-frame-interval", iFrameInterval);
        // The surface and callback are set up only when the base class accepts the format, but the
        // state below is reset and reported either way.
        if (initEncoder(mediaFormat, "video/avc")) {
            configureCallback();
        }
        this.mFirstEncodeVideo = false;
        this.mVideoEncodeState.encodeType = 3;
        this.mVideoEncodeState.width = width;
        this.mVideoEncodeState.height = height;
        Logger2.info(this.tag, "initVideoEncoder:3," + width + "," + height);
        ReporterHub.report(701, null, 0, this.mVideoEncodeState);
    }

    @TargetApi(21)
    private void configureCallback() {
        // getEncodeSurface returns null until this has run at least once.
        this.mInputSurface = this.codec.createInputSurface();
        this.codec.setCallback(new MediaCodec.Callback() {
            // One output array per codec callback, starting at 128 KiB and grown to the largest
            // frame seen. It never shrinks and the next output overwrites it, so listeners must
            // copy anything they keep.
            byte[] buffer = new byte[131072];

            // No input buffers are queued; frames reach the codec only through the input surface.
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo bufferInfo) {
                if (codec != null) {
                    try {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                        if (this.buffer.length < bufferInfo.size) {
                            this.buffer = new byte[bufferInfo.size];
                        }
                        outputBuffer.get(this.buffer, 0, bufferInfo.size);
                        // presentationTimeUs is divided by 1000, so 33,366 µs reaches the listener
                        // as 33 ms. Offset 0 and the real size are passed because the array may be
                        // longer than the frame.
                        VideoHWEncoder.this.onEncodedFrame(this.buffer, bufferInfo.size, 0,
                                bufferInfo.presentationTimeUs / 1000);
                        // The buffer goes back to the codec only after the copy. If an exception
                        // is thrown above, this step is skipped and the exception is reported and
                        // logged instead.
                        codec.releaseOutputBuffer(index, false);
                    } catch (IllegalStateException e) {
                        VideoHWEncoder.this.reportError("onOutputBufferAvailable|-IllegalStateException:", e);
                        Logger2.logException(VideoHWEncoder.this.tag, e);
                        Logger2.error(VideoHWEncoder.this.tag,
                                "onOutputBufferAvailable" + "-IllegalStateException:" + e.getMessage());
                    } catch (NullPointerException e2) {
                        VideoHWEncoder.this.reportError("onOutputBufferAvailable|-NullPointerException:", e2);
                        Logger2.logException(VideoHWEncoder.this.tag, e2);
                        Logger2.error(VideoHWEncoder.this.tag,
                                "onOutputBufferAvailable" + "-NullPointerException:" + e2.getMessage());
                    }
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                // Codec errors are only reported; the codec is not stopped or reset here.
                VideoHWEncoder.this.reportError("VideoHWEncoder|-onError:", e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            }
        });
    }

    @Override
    void onEncodedFrame(byte[] data, int length, int offset, long timestampMs) {
        // With saveTestOutput on, the raw output, start codes included, is written before any
        // splitting. A write failure is logged and the frame is still forwarded.
        if (saveTestOutput) {
            try {
                testOutputStream.write(data, offset, length);
                testOutputStream.flush();
            } catch (IOException e) {
                Logger2.error(this.tag, "mFileTestAVCData IOException:" + e.getMessage());
            }
        }
        // Only the very first output takes this branch, and the flag is set even when that output
        // does not begin with a start code.
        if (!this.mFirstEncodeVideo) {
            // The first output carries the codec config, split at the second start code
            if (ByteBuffer.wrap(data, offset, length).getInt() == 1) {
                Logger2.info(this.tag, "Encoded first frame Video.");
                int startCode = findStartCode(data);
                if (encodedDataListener != null) {
                    // With a second start code at index 20 in a 30-byte output, this sends bytes
                    // 4..19 (16 bytes) as type 2 and bytes 24..29 (6 bytes) as type 3.
                    encodedDataListener.onFrame(data, startCode - 4, 4, timestampMs, 2);
                    encodedDataListener.onFrame(data, length - startCode - 4, startCode + 4, timestampMs, 3);
                }
            }
            this.mFirstEncodeVideo = true;
        } else if ((data[4] & 0x1f) == 5) {
            Log.i(this.tag, "关键帧长度=" + data.length + "*****" + (int) data[4] + "**outByte长度**" + data.length);
            if (encodedDataListener != null) {
                // Both later cases assume a four-byte start code and drop it by moving the offset
                // forward 4 and shortening the length by 4.
                encodedDataListener.onFrame(data, length - 4, offset + 4, timestampMs, 4);
            }
        } else if (encodedDataListener != null) {
            encodedDataListener.onFrame(data, length - 4, offset + 4, timestampMs, 5);
        }
    }

    // Returns the index of the next 00 00 00 01 start code after the leading one, or -1.
    private int findStartCode(byte[] data) {
        // Scanning starts at 4 to skip the leading start code.
        int i = 4;
        if (data == null || data.length <= 4) {
            return -1;
        }
        // The loop needs a byte after the candidate, so a start code filling the last four bytes
        // is not found.
        while (i + 4 < data.length) {
            if (data[i] != 0) {
                i++;
                continue;
            }
            // A nonzero byte at i+1 rules out start codes at both i and i+1, so the scan jumps
            // two. The checks after it skip three and four bytes for the same reason.
            if (data[i + 1] != 0) {
                i += 2;
                continue;
            }
            if (data[i + 2] != 0) {
                i += 3;
                continue;
            }
            if (data[i + 3] == 1) {
                return i;
            }
            // Four zeros in a row may be padding before a start code one byte later, so the scan
            // moves by only one.
            if (data[i + 3] == 0) {
                i++;
                continue;
            }
            i += 4;
        }
        return -1;
    }

    /**
     * Returns the first encoder in MediaCodecList order whose supported types match the MIME type
     * case-insensitively, or null when none does.
     */
    private static MediaCodecInfo findEncoderFor(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] list = codecInfo.getSupportedTypes();
                for (String type : list) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Formats 19 and 20 are preferred, taken in the codec's listed order. Otherwise the first
     * format isSupportedColorFormat accepts is used, and 0 is returned after an error log when
     * nothing fits. A list of 21 then 19 gives 19; a list of 2130708361 then 21 gives 21.
     */
    private static int pickColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        int colorFormat = 0;
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int format = capabilities.colorFormats[i];
            if (format == 19 || format == 20) {
                colorFormat = format;
                break;
            }
        }
        if (colorFormat != 0) {
            return colorFormat;
        }
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int format = capabilities.colorFormats[i];
            if (isSupportedColorFormat(format)) {
                return format;
            }
        }
        Logger2.error("MediaCodecTool", "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        return colorFormat;
    }

    /**
     * Accepts exactly five format values and logs each value it checks.
     */
    private static boolean isSupportedColorFormat(int colorFormat) {
        Log.d("MediacodecTool", "Formate:" + colorFormat);
        switch (colorFormat) {
            case 19:
            case 20:
            case 21:
            case 39:
            case 2130706688:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the surface from the last configureCallback run, or null if none has run.
     */
    @TargetApi(21)
    public Surface getEncodeSurface() {
        Logger2.info(this.tag, "getEncodeSurface:" + this.mInputSurface);
        return this.mInputSurface;
    }
}
