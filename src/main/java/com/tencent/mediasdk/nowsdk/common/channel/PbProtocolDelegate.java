/*
 * Receives raw datagrams, and failed data on errors, from the stream channel.
 */
package com.tencent.mediasdk.nowsdk.common.channel;

public interface PbProtocolDelegate {
    boolean onReceive(byte[] data, int length) throws Exception;
    void onError(byte[] data);
}
