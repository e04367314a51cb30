/*
 * Two callbacks, one taking VideoMetaData and one taking each VideoFrame, separate stream parsing
 * from whatever consumes the video.
 */
package com.tencent.mediasdk.nowsdk.common;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

/**
 * Receives the metadata and the frames a video receiver extracts from the stream.
 */
public interface VideoDelegate {
    void onMetaExtracted(VideoMetaData meta);
    void onFrameExracted(VideoFrame videoFrame);
}
