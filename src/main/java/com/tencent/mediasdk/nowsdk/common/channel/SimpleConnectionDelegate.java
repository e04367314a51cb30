/*
 * Two callbacks: a connection made to a host and port, and a disconnect caused by an error.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

/**
 * 底层网络库消息通知接口。
 */
public interface SimpleConnectionDelegate {
    void didConnectToHost(String host, int port);

    void willDisconnectWithError();

}
