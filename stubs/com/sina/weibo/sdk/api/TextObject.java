// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// The text part of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
