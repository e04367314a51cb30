/*
 * Contract for one UDP ping round: start, send a probe, check progress, close.
 */
package com.tencent.mediasdk.nowsdk.common.ping;

public interface IPingTask {

    void ping();

    PingAddress sendPing(String ip, int port, int type);

    PingAddress sendPing(int ip, int port, int type);

    boolean isAllPingFinished();

    void close();

}
