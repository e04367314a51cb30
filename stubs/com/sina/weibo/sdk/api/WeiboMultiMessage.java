// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// A Weibo post made of a text and an optional image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
