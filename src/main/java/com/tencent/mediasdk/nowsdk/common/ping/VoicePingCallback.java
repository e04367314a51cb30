/*
 * Receives a ping round's outcome: addresses on success, or an error code on failure.
 */
package com.tencent.mediasdk.nowsdk.common.ping;

import java.util.List;

public interface VoicePingCallback
{
    void onPingSuccess(VoicePingManager pingManager, List<PingAddress> addrs);

    void onPingFail(VoicePingManager pingTask, int errorCode, List<PingAddress> addrs);
}
