// Stand-in for the WNS SDK's downstream packet struct (JCE, not available): the server's answer to
// a transfer, its WNS code and message, the business code and buffer, and extra values.
package com.tencent.wns.jce.QMF_PROTOCAL;

import java.io.Serializable;
import java.util.HashMap;

public class QmfDownstream implements Serializable {
    public int WnsCode;
    public String WnsErrorMsg;
    public int BizCode;
    public byte[] BusiBuff;
    public HashMap<String, byte[]> Extra;
}
