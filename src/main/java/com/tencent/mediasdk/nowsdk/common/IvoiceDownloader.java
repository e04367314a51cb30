/*
 * Contract for an audio downloader with the same flow as the video one: Configure, start, then
 * download until stop. IsRunning reports the current state, and decoded voice frames go to an
 * IAudioInterface instead of a frame extractor delegate.
 */
package com.tencent.mediasdk.nowsdk.common;

import com.tencent.mediasdk.nowsdk.reporting.CdnUrlListener;
import com.tencent.mediasdk.nowsdk.reporting.StreamErrorListener;
import com.tencent.mediasdk.nowsdk.voice.IAudioInterface;

/**
 * An audio stream downloader: configure, start, then download until stopped; frames go to the
 * voice frame listener.
 */
public interface IvoiceDownloader {
    boolean Configure(RequestParameter parameter);
    boolean start();
    void stop();
    void pause();
    boolean canDownload();
    void download();
    boolean IsRunning();
    void setOnMediaStreamStatusListener(IMediaStreamStatus listener);
    void setNetSenserListener(INetSensor listener);
    void setOnVoiceFrameListener(IAudioInterface listener);
    void setParseErrorListener(StreamErrorListener listener);
    void setConfigureParamListener(CdnUrlListener listener);
}
