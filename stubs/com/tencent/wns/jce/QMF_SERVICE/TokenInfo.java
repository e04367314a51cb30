// Stand-in for the WNS SDK's token struct (JCE, not available): one token of a type, with its
// lifetime in seconds.
package com.tencent.wns.jce.QMF_SERVICE;

import java.io.Serializable;

public class TokenInfo implements Serializable {
    public int type;
    public byte[] token;
    public long expire_in;
}
