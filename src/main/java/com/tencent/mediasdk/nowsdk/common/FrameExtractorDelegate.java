/*
 * Receiver that AVParser.parse feeds with stream metadata, frames, statistics and parse errors,
 * plus a flush call.
 */
package com.tencent.mediasdk.nowsdk.common;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

public interface FrameExtractorDelegate {
    boolean onMetaExtracted(VideoMetaData meta);
    void onFrameExtracted(VideoFrame frame);
    void onStat();
    void onParseError(boolean ret, int type);
    void flush();
}
