package com.tencent.mediasdk.nowsdk.common;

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
}
