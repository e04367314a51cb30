/*
 * Sends host video-channel packets over the PbProtocolStream it extends. The constructor fixes the
 * media command to the video command, so every packet from this class carries it. Each send method
 * advances the sequence and stamps the shared mHeadPrototype with that command, a sub-command and
 * an unencrypted-body flag. It then packs the body and sends the result. The header changes and
 * the packing happen under a lock on mHeadPrototype, and the network send happens after the lock
 * is released.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.qt_media;

/**
 * 主播数据
 */
public class HostVideoServer extends PbProtocolStream {

    /**
     * TAG and mMediaCmd are set after super(...) returns, so the superclass constructor cannot see
     * these values.
     */
    public HostVideoServer(byte[] key, byte[] sig, long uin, byte[] streamId) {
        super(key, sig, uin, streamId);
        TAG = "HostVideoServer|AVTRACE|Video2";
        mMediaCmd = qt_media.MEDIA_CMD_VIDEO;
        Logger2.debug(TAG, "VideoServer uin=%d", uin);
    }

    /**
     * The body is nLen zero bytes, since Java zero-fills new arrays. A negative nLen throws
     * NegativeArraySizeException before the sequence is advanced.
     */
    public boolean sendSpeedTestPacket(int nLen) {
        byte[] output = null;
        // Setting the shared header and packing happen in one lock, so senders synchronized on the
        // same header cannot interleave their sub-command or sequence changes.
        synchronized (mHeadPrototype) {
            byte[] input = new byte[nLen];
            increaseSeq();
            mHeadPrototype.uint32_cmd.set(mMediaCmd);
            mHeadPrototype.uint32_sub_cmd.set(qt_media.MEDIA_SUB_CMD_TEST_SPEAD);
            mHeadPrototype.uint32_is_body_enc.set(0);
            output = pack(input);
        }
        // Sending outside the lock keeps a slow network write from blocking other senders that
        // need the header.
        return send(output);
    }

    /***
     * 主播发送视频媒体信息
     *
     * @param metaData
     * @return
     */
    public boolean SendVideoMediaHeader(byte[] metaData) {
        // Same steps as the speed test, but with the metadata sub-command and the caller's bytes
        // as the body.
        byte[] output = null;
        synchronized (mHeadPrototype) {
            increaseSeq();
            mHeadPrototype.uint32_cmd.set(mMediaCmd);
            mHeadPrototype.uint32_sub_cmd.set(qt_media.MEDIA_SUB_CMD_METADATA);
            mHeadPrototype.uint32_is_body_enc.set(0);
            output = pack(metaData);
        }
        return send(output);

    }
}
