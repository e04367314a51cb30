// Stand-in for the WNS SDK's packet callback (not available): how the session answers a request.
// Login-style requests answer through onResponse, transfers through onSuccess/onRawData; every
// request may fail through onFailure.
package com.tencent.wns.data.protocol;

public abstract class PacketCallback {

    public void onResponse(long uin, int uinState, Object rspObject, boolean isPush) {
    }

    public abstract void onFailure(long uin, int errCode, String errMsg);

    public void onPush(long uin, boolean wakeup, byte[] cmd) {
    }

    public void onSuccess(long seq, int bizCode, Object bizRsp, boolean hasNext) {
    }

    public void onRawData(long seq, boolean hasNext, byte[] bizBuff) {
    }
}
