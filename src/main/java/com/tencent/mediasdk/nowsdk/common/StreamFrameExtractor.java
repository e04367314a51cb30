/*
 * Turns FLV bytes that arrive in chunks of any size into frames for the delegate. onReceive
 * appends each chunk to mBuffer, and parse consumes only complete tags, keeping a partial tail at
 * the front for the next chunk. onPrepared clears all parse state and flushes the delegate at the
 * start of a stream. onCompleted drops the buffered bytes, so the next data must begin with an FLV
 * header again. Every entry point is synchronized, which keeps the buffer and the AMF cursor
 * consistent across threads.
 */
package com.tencent.mediasdk.nowsdk.common;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Splits a downloaded FLV stream into frames. The onMetaData script tag gives the metadata; each
 * video tag becomes a VideoFrame with Annex-B NAL units (type 2 = key frame, with the SPS/PPS of
 * the last AVC sequence header in front; 0 = other frame); each audio tag becomes a frame with the
 * raw audio payload (type 2 = AAC sequence header).
 */
public class StreamFrameExtractor implements StreamHandler {
    /**
     * Added before each NAL unit in place of its length prefix, so that a decoder can find the
     * unit boundaries.
     */
    private static final byte[] START_CODE = {0, 0, 0, 1};
    private static final int FLV_HEADER_SIZE = 9;
    /**
     * The 11-byte tag header holds the type (1 byte), data size (3), timestamp (3), timestamp
     * extension (1) and stream id (3).
     */
    private static final int TAG_HEADER_SIZE = 11;

    private FrameExtractorDelegate mDelegate;
    /**
     * Bytes 0 to mLength are still unparsed. The buffer grows when needed and never shrinks.
     */
    private byte[] mBuffer = new byte[64 * 1024];
    private int mLength = 0;
    private boolean mHeaderParsed = false;
    private boolean mMetaSent = false;
    /**
     * Stays true until the first frame after onPrepared, so the delegate can tell an error that
     * occurs before any frame from one that occurs mid-stream.
     */
    private boolean mFirstFrame = true;
    private int mSeq = 0;
    private int mErrorCount = 0;
    /**
     * Byte count of each NAL length prefix, taken from the last AVC sequence header.
     */
    private int mNalLengthSize = 4;
    /**
     * SPS and PPS in Annex-B form, placed before every key frame.
     */
    private byte[] mAvcConfig;
    private final VideoMetaData mMeta = new VideoMetaData();

    public void setFrameExtratorDelegate(FrameExtractorDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public synchronized boolean onPrepared(int code) {
        // mNalLengthSize and mMeta are not reset here; they keep their previous values until a new
        // sequence header or onMetaData replaces them.
        mLength = 0;
        mAvcConfig = null;
        mHeaderParsed = false;
        mMetaSent = false;
        mFirstFrame = true;
        mSeq = 0;
        mErrorCount = 0;
        if (mDelegate != null) {
            mDelegate.flush();
        }
        return true;
    }

    @Override
    public synchronized void onReceive(byte[] data, int offset, int length) {
        if (data == null || length <= 0) {
            return;
        }
        // Growth example: with 60000 bytes held in a 65536-byte buffer, a 10000-byte chunk
        // allocates max(131072, 70000) = 131072 bytes.
        if (mLength + length > mBuffer.length) {
            byte[] grown = new byte[Math.max(mBuffer.length * 2, mLength + length)];
            System.arraycopy(mBuffer, 0, grown, 0, mLength);
            mBuffer = grown;
        }
        System.arraycopy(data, offset, mBuffer, mLength, length);
        mLength += length;
        parse();
        if (mDelegate != null) {
            // Called once per chunk, after every complete tag in it has been delivered.
            mDelegate.onStat();
        }
    }

    @Override
    public synchronized void onCompleted(int code) {
        // mAvcConfig, mSeq and mMetaSent are kept, so frames after a restart keep counting and
        // metadata is not sent again.
        mLength = 0;
        mHeaderParsed = false;
        if (mDelegate != null) {
            mDelegate.flush();
        }
    }

    private void parse() {
        int pos = 0;
        if (!mHeaderParsed) {
            // Waits for the 9-byte header plus the 4-byte PreviousTagSize0; until then nothing is
            // consumed.
            if (mLength < FLV_HEADER_SIZE + 4) {
                return;
            }
            if (mBuffer[0] != 'F' || mBuffer[1] != 'L' || mBuffer[2] != 'V') {
                reportError();
                // The whole buffer is dropped and mHeaderParsed stays false, so the next chunk is
                // checked again as a file header.
                mLength = 0;
                return;
            }
            // DataOffset is read from byte 5; with the usual value 9, tags start at 13.
            int headerSize = readInt(mBuffer, 5);
            pos = headerSize + 4; // header plus PreviousTagSize0
            mHeaderParsed = true;
        }
        while (mLength - pos >= TAG_HEADER_SIZE) {
            // Only the low 5 bits give the tag type; the upper 3 bits are dropped.
            int tagType = mBuffer[pos] & 0x1f;
            int dataSize = readInt24(mBuffer, pos + 1);
            // The extension byte supplies the top 8 bits; bytes 00 01 00 with extension 01 give
            // 0x01000100.
            long timestamp = readInt24(mBuffer, pos + 4) | ((mBuffer[pos + 7] & 0xffL) << 24);
            // Includes the 4-byte PreviousTagSize after the body; a 100-byte body takes 11 + 100 +
            // 4 = 115 bytes.
            int total = TAG_HEADER_SIZE + dataSize + 4;
            if (mLength - pos < total) {
                // A partial tag stays in place, and parsing resumes at it once more data arrives.
                break;
            }
            int body = pos + TAG_HEADER_SIZE;
            if (tagType == 9) {
                onVideoTag(body, dataSize, timestamp);
            } else if (tagType == 8) {
                onAudioTag(body, dataSize, timestamp);
            } else if (tagType == 18) {
                onScriptTag(body, dataSize);
            }
            // Tags of any other type are skipped without error.
            pos += total;
        }
        if (pos > 0) {
            // Moves the unparsed tail to the front, so that pos starts at 0 on the next call.
            System.arraycopy(mBuffer, pos, mBuffer, 0, mLength - pos);
            mLength -= pos;
        }
    }

    private void onVideoTag(int off, int size, long timestamp) {
        // Tags shorter than the 5-byte AVC video header (frame and codec byte, packet type, 3-byte
        // composition time) are ignored.
        if (size < 5) {
            return;
        }
        int frameType = (mBuffer[off] >> 4) & 0x0f;
        int codecId = mBuffer[off] & 0x0f;
        // Only codec 7 is handled; any other codec counts as a parse error and its tag is dropped.
        if (codecId != 7) {
            reportError();
            return;
        }
        int packetType = mBuffer[off + 1] & 0xff;
        int cts = readInt24(mBuffer, off + 2);
        // The composition time is a signed 24-bit value; 0xFFFFFF becomes -1.
        if ((cts & 0x800000) != 0) {
            cts |= 0xff000000;
        }
        int payload = off + 5;
        int payloadSize = size - 5;
        ByteArrayOutputStream out = new ByteArrayOutputStream(payloadSize + 16);
        int type;
        // A sequence header delivers no frame. It replaces mAvcConfig, sets codec 1 if the
        // metadata has not set one, and triggers the single metadata send.
        if (packetType == 0) {
            if (!parseAvcConfig(payload, payloadSize, out)) {
                reportError();
                return;
            }
            mAvcConfig = out.toByteArray();
            if (mMeta.codec == 0) {
                mMeta.codec = 1;
            }
            sendMeta();
            return;
        } else if (packetType == 1) {
            // Putting SPS and PPS before each key frame lets a decoder start at any key frame.
            if (frameType == 1 && mAvcConfig != null) {
                out.write(mAvcConfig, 0, mAvcConfig.length);
            }
            int p = payload;
            int end = payload + payloadSize;
            // Example with 4-byte prefixes: 00 00 00 05 followed by 5 bytes becomes 00 00 00 01
            // followed by the same 5 bytes. Trailing bytes shorter than a prefix are ignored.
            while (p + mNalLengthSize <= end) {
                int nalSize = 0;
                for (int i = 0; i < mNalLengthSize; i++) {
                    nalSize = (nalSize << 8) | (mBuffer[p + i] & 0xff);
                }
                p += mNalLengthSize;
                // A 4-byte length with its top bit set reads as negative. That case, or a length
                // running past the tag, drops the whole frame.
                if (nalSize < 0 || p + nalSize > end) {
                    reportError();
                    return;
                }
                out.write(START_CODE, 0, START_CODE.length);
                out.write(mBuffer, p, nalSize);
                p += nalSize;
            }
            // Any other packet type, such as end of sequence, produces nothing.
            type = frameType == 1 ? 2 : 0;
        } else {
            return;
        }
        // The timestamp passed on is the tag time plus the composition offset, so 1000 + 40 gives
        // 1040.
        deliver(out.toByteArray(), type, timestamp + cts);
    }

    /**
     * Reads the decoder configuration record: 4 header bytes, then the length-size byte, then the
     * SPS count and entries, then the PPS count and entries, each entry with a 16-bit length.
     * Every SPS and PPS is written to out with a start code.
     */
    private boolean parseAvcConfig(int off, int size, ByteArrayOutputStream out) {
        if (size < 7) {
            return false;
        }
        int end = off + size;
        // The low 2 bits plus 1 give a prefix length from 1 to 4 bytes.
        mNalLengthSize = (mBuffer[off + 4] & 0x03) + 1;
        int p = off + 5;
        for (int kind = 0; kind < 2; kind++) {
            if (p >= end) {
                return false;
            }
            // The SPS count uses only the low 5 bits of its byte; the PPS count uses the full
            // byte.
            int count = kind == 0 ? (mBuffer[p] & 0x1f) : (mBuffer[p] & 0xff);
            p++;
            for (int i = 0; i < count; i++) {
                if (p + 2 > end) {
                    return false;
                }
                int len = ((mBuffer[p] & 0xff) << 8) | (mBuffer[p + 1] & 0xff);
                p += 2;
                if (p + len > end) {
                    return false;
                }
                out.write(START_CODE, 0, START_CODE.length);
                out.write(mBuffer, p, len);
                p += len;
            }
        }
        return true;
    }

    /**
     * The top nibble of the first byte is the sound format. For format 10, a second byte gives the
     * packet type, and 0 marks the codec config, delivered as type 2. Every other format strips
     * one header byte and delivers type 0.
     */
    private void onAudioTag(int off, int size, long timestamp) {
        if (size < 1) {
            return;
        }
        int format = (mBuffer[off] >> 4) & 0x0f;
        int header = 1;
        int type = 0;
        if (format == 10) {
            if (size < 2) {
                return;
            }
            header = 2;
            type = (mBuffer[off + 1] == 0) ? 2 : 0;
        }
        // An AAC tag of exactly 2 bytes yields an empty frame.
        byte[] content = new byte[size - header];
        System.arraycopy(mBuffer, off + header, content, 0, content.length);
        deliver(content, type, timestamp);
    }

    private void deliver(byte[] content, int type, long timestamp) {
        VideoFrame frame = new VideoFrame();
        frame.content = content;
        frame.contentLength = content.length;
        frame.type = type;
        frame.timestamp = timestamp;
        // Audio and video frames share one counter, which starts from 0 after onPrepared.
        frame.seq = mSeq++;
        mFirstFrame = false;
        if (mDelegate != null) {
            mDelegate.onFrameExtracted(frame);
        }
    }

    private void sendMeta() {
        // Metadata is sent once per onPrepared, at the first AVC sequence header. An onMetaData
        // tag that arrives later still updates mMeta but is never delivered.
        if (mMetaSent) {
            return;
        }
        mMetaSent = true;
        if (mDelegate != null) {
            mDelegate.onMetaExtracted((VideoMetaData) mMeta.clone());
        }
    }

    private void reportError() {
        // The count keeps growing across errors until onPrepared resets it.
        mErrorCount++;
        if (mDelegate != null) {
            mDelegate.onParseError(mFirstFrame, mErrorCount);
        }
    }

    // ---- onMetaData (AMF0) ----

    private int mAmfPos;
    /**
     * mAmfPos and mAmfEnd are the read cursor and the limit of the current script tag body in
     * mBuffer, shared by the readAmf methods.
     */
    private int mAmfEnd;

    /**
     * Script data is a name value followed by one more value. Only the value after onMetaData is
     * walked. Malformed data, including reads past the array, raises a RuntimeException that is
     * reported once, and parse then moves on to the next tag.
     */
    private void onScriptTag(int off, int size) {
        mAmfPos = off;
        mAmfEnd = off + size;
        try {
            Object name = readAmfValue(null);
            if (!"onMetaData".equals(name)) {
                return;
            }
            readAmfValue(null);
        } catch (RuntimeException e) {
            reportError();
        }
    }

    /** Reads one AMF0 value; properties of objects are stored into mMeta by name. */
    private Object readAmfValue(String key) {
        if (mAmfPos >= mAmfEnd) {
            // Caught in onScriptTag, which ends reading of this tag.
            throw new IllegalStateException("amf end");
        }
        int marker = mBuffer[mAmfPos++] & 0xff;
        switch (marker) {
            case 0: {
                // A number is an 8-byte big-endian double. It is the only kind passed to
                // applyMeta, together with the property name.
                double d = Double.longBitsToDouble(readLong(mBuffer, mAmfPos));
                mAmfPos += 8;
                applyMeta(key, d);
                return d;
            }
            case 1:
                return mBuffer[mAmfPos++] != 0;
            case 2:
                return readAmfString();
            case 3:
                readAmfProperties();
                return null;
            // An ECMA array skips its 4-byte count and then reads name/value pairs until the end
            // marker, the same as an object.
            case 8:
                mAmfPos += 4;
                readAmfProperties();
                return null;
            // A strict array has no names, so its values are read with a null key and never reach
            // mMeta.
            case 10: {
                int count = readInt(mBuffer, mAmfPos);
                mAmfPos += 4;
                for (int i = 0; i < count; i++) {
                    readAmfValue(null);
                }
                return null;
            }
            // A date is skipped as an 8-byte double plus a 2-byte time zone.
            case 11:
                mAmfPos += 10;
                return null;
            // A long string has a 32-bit length and is skipped rather than returned.
            case 12: {
                int len = readInt(mBuffer, mAmfPos);
                mAmfPos += 4 + len;
                return null;
            }
            case 5:
            case 6:
                return null;
            default:
                throw new IllegalStateException("amf marker " + marker);
        }
    }

    private void readAmfProperties() {
        // Stops when fewer than 3 bytes remain, the size of an end marker.
        while (mAmfPos + 3 <= mAmfEnd) {
            String name = readAmfString();
            // The end of an object is an empty name (00 00) followed by marker 9.
            if (name.length() == 0 && (mBuffer[mAmfPos] & 0xff) == 9) {
                mAmfPos++;
                return;
            }
            readAmfValue(name);
        }
    }

    private String readAmfString() {
        // The string length is a 16-bit big-endian value, and the bytes are decoded as UTF-8.
        int len = ((mBuffer[mAmfPos] & 0xff) << 8) | (mBuffer[mAmfPos + 1] & 0xff);
        mAmfPos += 2;
        String s = new String(mBuffer, mAmfPos, len, Charset.forName("UTF-8"));
        mAmfPos += len;
        return s;
    }

    /**
     * A null key means the value was not an object property, so it is ignored. A framerate of 25
     * gives 10000000 / 25 = 400000, which is 40 ms.
     */
    private void applyMeta(String key, double value) {
        if (key == null) {
            return;
        }
        if ("width".equals(key)) {
            mMeta.width = (int) value;
        } else if ("height".equals(key)) {
            mMeta.height = (int) value;
        } else if ("videocodecid".equals(key)) {
            // A codec id of 7 maps to 1, the same value the sequence header sets; any other id is
            // kept as it is.
            mMeta.codec = ((int) value) == 7 ? 1 : (int) value;
        } else if ("framerate".equals(key) && value > 0) {
            // 100 ns units per frame
            mMeta.avgTimerPerFrame = (long) (10000000.0 / value);
        } else if ("videodatarate".equals(key)) {
            mMeta.bitrate = (int) value;
        }
    }

    /**
     * Big-endian 32-bit read; the result is negative when the top bit is set.
     */
    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    /**
     * Unsigned big-endian 24-bit read, giving 0 to 16777215.
     */
    private static int readInt24(byte[] b, int off) {
        return ((b[off] & 0xff) << 16) | ((b[off + 1] & 0xff) << 8) | (b[off + 2] & 0xff);
    }

    private static long readLong(byte[] b, int off) {
        // The low half is masked so that its sign bit does not spread into the upper 32 bits.
        return ((long) readInt(b, off) << 32) | (readInt(b, off + 4) & 0xffffffffL);
    }
}
