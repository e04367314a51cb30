/*
 * Contract a recorder uses to add audio and video tracks to a muxer, write encoded samples with
 * their MediaCodec buffer info, and start, stop or query the muxer.
 */
package com.tencent.mediasdk.common.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * MediaMuxer 封装回调：添加音视频轨道并写入数据。
 */
public interface MediaMuxerDeleget {
    int addVideoTrackToMuxer(MediaFormat videoFormat);

    int addAudioTrackToMuxer(MediaFormat audioFormat);

    void writeVideoDataToMuxer(ByteBuffer videoBuffer, MediaCodec.BufferInfo videoBufferInfo);

    void writeAudioDataToMuxer(ByteBuffer audioBuffer, MediaCodec.BufferInfo audioBufferInfo);

    boolean isMuxerStart();

    void startMuxer();

    void stopMuxer();
}
