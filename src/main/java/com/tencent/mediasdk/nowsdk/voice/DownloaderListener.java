package com.tencent.mediasdk.nowsdk.voice;

/**
 * Callbacks for frame arrival and the connection lifecycle of a downloader; frame and error events
 * carry no data.
 */
public interface DownloaderListener
{
    void onFrame();

    void onPrepareConnect();

    void onConnected(String ip, long port);

    void onPrepareDisconnect();

    void onDisconnect(String ip, long port, String szMsg);

    void onTimeout(String szMsg);

    void onError();

}
