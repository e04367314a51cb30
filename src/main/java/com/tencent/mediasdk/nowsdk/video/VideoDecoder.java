/*
 * Contract for a decoder: create() for a frame size, decode() each VideoFrame into a VideoImage,
 * then release().
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.qt.base.video.VideoFrame;

public interface  VideoDecoder
{
    boolean create(int width, int height, Object param);

    int decode(VideoFrame videoFrame, VideoImage decodeImage);

    void release();
}
