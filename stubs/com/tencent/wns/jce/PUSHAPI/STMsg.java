// Stand-in for the WNS SDK's push message struct (JCE, not available): one push as the server sends
// it, with the time it was added and its flag (bit 0: pass-through).
package com.tencent.wns.jce.PUSHAPI;

import java.io.Serializable;

public class STMsg implements Serializable {
    public byte[] Data;
    public long AddTime;
    public int Flag;

    public byte[] getData() {
        return Data;
    }

    public void setData(byte[] data) {
        Data = data;
    }

    public long getAddTime() {
        return AddTime;
    }

    public void setAddTime(long addTime) {
        AddTime = addTime;
    }

    public int getFlag() {
        return Flag;
    }
}
