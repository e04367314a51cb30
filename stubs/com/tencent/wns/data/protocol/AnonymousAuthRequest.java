// Stand-in for the WNS SDK's anonymous login request (not available): asks the server for an
// anonymous account, with the business buffer the app hands along.
package com.tencent.wns.data.protocol;

public class AnonymousAuthRequest extends Request {
    final byte[] busiBuff;

    public AnonymousAuthRequest(long uin, byte[] busiBuff) {
        super(uin, "wns.auth.anonymous");
        this.busiBuff = busiBuff;
    }

    @Override
    public byte[] getBody() {
        return busiBuff == null ? new byte[0] : busiBuff;
    }
}
