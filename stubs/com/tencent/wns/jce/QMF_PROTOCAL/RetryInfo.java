// Stand-in for the WNS SDK's retry info struct (JCE, not available): how a request may be retried.
package com.tencent.wns.jce.QMF_PROTOCAL;

import java.io.Serializable;

public class RetryInfo implements Serializable {
    public short Flag;
    public short RetryCount;
    public long PkgId;

    public RetryInfo(short flag, short retryCount, long pkgId) {
        Flag = flag;
        RetryCount = retryCount;
        PkgId = pkgId;
    }
}
