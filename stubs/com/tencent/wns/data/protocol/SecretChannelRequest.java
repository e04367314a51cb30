// Stand-in for the WNS SDK's secret channel request (not available): opens a key exchange with the
// server for an account before its login is sent.
package com.tencent.wns.data.protocol;

public class SecretChannelRequest extends Request {
    final String account;

    public SecretChannelRequest(String account, long uin) {
        super(uin, "wns.auth.handshake");
        this.account = account;
    }

    @Override
    public byte[] getBody() {
        return utf8(account);
    }
}
