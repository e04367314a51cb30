/*
 * Implements every ConnectionDelegate callback as a no-op, so a subclass overrides only the events
 * it needs; onDataSendOut here always returns false.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

/**
 * 基础Connector ：实现 ConnectionDelegate 的空方法
 */
public class BaseConnector implements ConnectionDelegate
{

    public void willDisconnectWithError()
    {
    }

    public void onSocketError(int errCode, String errMsg)
    {
    }

    public void onSocketDidDisconnect()
    {
    }

    public void didConnectToHost(String host, int port)
    {
    }

    @Override
    public boolean onDataSendOut(int dataSize) {
        return false;
    }
}
