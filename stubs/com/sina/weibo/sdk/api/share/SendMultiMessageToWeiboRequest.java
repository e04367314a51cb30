// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// A request to post a WeiboMultiMessage through the Weibo app.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
