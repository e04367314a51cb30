/*
 * Callbacks a stream receiver uses to report extracted video frames and metadata, the server
 * connection, stream stop, and channel disconnection.
 */
package com.tencent.mediasdk.nowsdk.voice;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

interface ReceiverListener {
    void onFrameExracted(VideoFrame videoFrame);

    void onMetaExtracted(VideoMetaData metaData);

    void onConnectedToServer(String streamID, String hostname, String rtmpURL);

    void onStreamStop(String streamID);

    void onChannelDisconnect(int reason, String errorMsg);
}
