/*
 * Contract for a video downloader. Call Configure with the request, then start, then download
 * while canDownload allows it. Listeners receive stream status, connection events, extracted
 * frames, parse errors and the CDN URL that was chosen.
 */
package com.tencent.mediasdk.nowsdk.common;

import com.tencent.mediasdk.nowsdk.reporting.CdnUrlListener;
import com.tencent.mediasdk.nowsdk.reporting.StreamErrorListener;

/**
 * A video stream downloader: configure, then download until stopped; frames go to the frame
 * listener.
 */
public interface IVideoDownloader {
    boolean Configure(RequestParameter parameter);
    boolean start();
    void stop();
    void pause();
    boolean canDownload();
    void download();
    void setOnMediaStreamStatusListener(IMediaStreamStatus listener);
    void setNetSenserListener(INetSensor listener);
    void setOnVideoFrameListener(FrameExtractorDelegate listener);
    void setParseErrorListener(StreamErrorListener listener);
    void setConfigureParamListener(CdnUrlListener listener);
}
