// Stand-in for the WNS SDK's heartbeat request (not available): tells the server the uin's
// connection is alive.
package com.tencent.wns.data.protocol;

public class HeartbeatRequest extends Request {

    public HeartbeatRequest(long uin) {
        super(uin, "wns.heartbeat");
    }

    @Override
    public byte[] getBody() {
        return utf8(String.valueOf(uin));
    }
}
