/*
 * Channel contract implemented over TCP and UDP: set the delegates before connect, then send bytes
 * and close.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

public interface StreamChannel {
    void setConnectionDelegate(ConnectionDelegate ud);
    void setProtocolDelegate(PbProtocolDelegate p);
    void close();
    boolean connect(String host, int port);
    boolean send(byte[] buff);
}
