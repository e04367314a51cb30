/*
 * Video-side timestamps the sync control polls: the first buffered frame and the frame now shown.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Video-side timestamps the sync control reads.
 */
public interface ISyncVideoDependesData {
    int getVideoBufferFirstTS();
    int getCurrentFrameTime();
}
