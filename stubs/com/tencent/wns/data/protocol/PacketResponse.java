// Stand-in for the WNS SDK's packet type (not available): a packet sent on the session whose
// answer comes back to whoever sent it (the request classes here are ones).
package com.tencent.wns.data.protocol;

public interface PacketResponse {
    long getUin();
}
