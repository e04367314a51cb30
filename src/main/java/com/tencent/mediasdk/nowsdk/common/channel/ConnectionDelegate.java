package com.tencent.mediasdk.nowsdk.common.channel;

/**
 * 连接状态回调接口
 */
public interface ConnectionDelegate {
    /**
     * 连接错误码:不能连接
     */
    int SOCKET_CANT_CONNECT = -1000;

    /**
     * 将要断开连接事件
     */
    void willDisconnectWithError();

    /**
     * 断开连接
     */
    void onSocketDidDisconnect();

    /**
     * 出现错误
     *
     * @param code
     * @param description
     */
    void onSocketError(int code, String description);

    /**
     * 已连接主机事件
     */
    void didConnectToHost(String ip, int port);

    /**
     * 数据写入流
     * @param dataSize
     */
    boolean onDataSendOut(int dataSize);
}
