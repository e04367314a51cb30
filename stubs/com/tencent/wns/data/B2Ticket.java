// Stand-in for the WNS SDK's B2 ticket (not available): the key and signature the session signs
// its requests with after a B2 login, and the login type it was issued for.
package com.tencent.wns.data;

public class B2Ticket {
    private final byte[] key;
    private final byte[] sig;
    private int loginType;

    public B2Ticket(byte[] key, byte[] sig) {
        this.key = key;
        this.sig = sig;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getSig() {
        return sig;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "B2Ticket[key=" + (key != null) + ", sig=" + (sig != null) + ", loginType=" + loginType + "]";
    }
}
