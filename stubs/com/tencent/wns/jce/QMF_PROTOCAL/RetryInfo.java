// Stand-in for the WNS SDK's retry info struct (JCE, not available): how a request may be retried.
// The session here sends each request once, so nothing reads it.
package com.tencent.wns.jce.QMF_PROTOCAL;

import java.io.Serializable;

public class RetryInfo implements Serializable {

    public RetryInfo(short flag, short retryCount, long pkgId) {
    }
}
