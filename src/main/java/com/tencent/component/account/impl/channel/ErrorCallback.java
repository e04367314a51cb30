/*
 * Callback for a channel task that fails, receiving a numeric error code and a message.
 */
package com.tencent.component.account.impl.channel;

public interface ErrorCallback {
    void onError(int errCode, String errMsg);
}
