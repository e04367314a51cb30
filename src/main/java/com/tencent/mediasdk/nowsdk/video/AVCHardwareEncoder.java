/*
 * Adds a volatile switch to AVCEncoder: when the switch is set, encode returns -1 without calling
 * the parent; otherwise it delegates unchanged.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.qt.base.video.AVCEncoder;
import com.tencent.qt.base.video.VideoFrame;

/**
 * The hardware (MediaCodec) encoder. Once the sender gives up on it
 * (setIsUseSoftwareEncode(true)) it encodes nothing more, so the sender's software path takes
 * over.
 */
public class AVCHardwareEncoder extends AVCEncoder {
    /**
     * Volatile because the switch can be flipped from a thread other than the one encoding.
     */
    private volatile boolean mUseSoftwareEncode = false;

    public void setIsUseSoftwareEncode(boolean useSoftware) {
        mUseSoftwareEncode = useSoftware;
    }

    @Override
    public int encode(byte[] image, long timeStampUs, VideoFrame frame) {
        if (mUseSoftwareEncode) {
            return -1;
        }
        return super.encode(image, timeStampUs, frame);
    }
}
