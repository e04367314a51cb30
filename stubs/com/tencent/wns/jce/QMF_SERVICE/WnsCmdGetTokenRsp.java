// Stand-in for the WNS SDK's get-token answer struct (JCE, not available): the tokens the server
// issued.
package com.tencent.wns.jce.QMF_SERVICE;

import java.io.Serializable;
import java.util.ArrayList;

public class WnsCmdGetTokenRsp implements Serializable {
    public ArrayList<TokenInfo> tokens = new ArrayList<TokenInfo>();
}
