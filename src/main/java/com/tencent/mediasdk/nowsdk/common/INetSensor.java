/*
 * Callbacks a downloader raises as its network channel connects, disconnects, times out, fails or
 * finishes stopping; timestamps, addresses and error codes are passed through.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Connection events of a stream channel: prepare, connected, disconnect, timeout, error and stop.
 */
public interface INetSensor {
    void onPrepareConnect(long timestamp);
    void onConnected(long timestamp, String ip, long port);
    void onPrepareDisconnect();
    void onDisconnect(String msg, long port, String detail);
    void onTimeout(String msg, String detail);
    void onError(int code, int subcode, String errorMessage);
    void onStopComplete();
}
