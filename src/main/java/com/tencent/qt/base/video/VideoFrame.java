/*
 * Holds one compressed frame so its buffer can be reused. assign copies another frame's header
 * fields and payload into this object, and keeps the current content array when it is large
 * enough. clear resets the header but keeps the array. clone builds a fresh frame through assign.
 */
package com.tencent.qt.base.video;

/**
 * One compressed video frame as it comes off the stream: its sequence number, timestamp (ms),
 * frame type (2 = key frame carrying SPS/PPS) and the payload in content[0..contentLength).
 */
public class VideoFrame implements Cloneable {
    public int seq;
    public long timestamp;
    public int type;
    public byte[] content;
    public int contentLength;
    public boolean shouldDiscard = false;
    public boolean deleteFlag = false;

    public VideoFrame() {
    }

    public VideoFrame(int capacity) {
        content = new byte[capacity];
    }

    /** Copies the header fields and the payload of another frame, growing content if needed. */
    public void assign(VideoFrame other) {
        seq = other.seq;
        timestamp = other.timestamp;
        type = other.type;
        shouldDiscard = other.shouldDiscard;
        deleteFlag = other.deleteFlag;
        contentLength = other.contentLength;
        if (other.content == null) {
            content = null;
            return;
        }
        // The array is replaced only when it is too small. The new size is the larger of the
        // source's contentLength and its array size, so a 100-byte payload held in a 4096-byte
        // array gives a 4096-byte buffer.
        if (content == null || content.length < other.contentLength) {
            content = new byte[Math.max(other.contentLength, other.content.length)];
        }
        // Only the first contentLength bytes are copied, so a reused array keeps older bytes past
        // that point.
        System.arraycopy(other.content, 0, content, 0, other.contentLength);
    }

    /** Clears the header fields; the payload buffer is kept for reuse. */
    public void clear() {
        seq = 0;
        timestamp = 0;
        type = 0;
        contentLength = 0;
        shouldDiscard = false;
        deleteFlag = false;
    }

    @Override
    public VideoFrame clone() {
        // Going through assign gives the copy its own payload array whenever the source has one.
        VideoFrame f = new VideoFrame();
        f.assign(this);
        return f;
    }
}
