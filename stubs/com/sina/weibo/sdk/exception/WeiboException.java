// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve.
// Raised when a Weibo request cannot be done.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
