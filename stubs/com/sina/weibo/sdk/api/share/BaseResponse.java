// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// The answer the Weibo app sends back for a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 success, 1 cancelled, 2 failed. */
    public int errCode;
}
