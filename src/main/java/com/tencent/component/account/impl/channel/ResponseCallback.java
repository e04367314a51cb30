package com.tencent.component.account.impl.channel;

/**
 * Receives the raw response bytes; the caller parses them.
 */
public interface ResponseCallback {
    void onResponse(byte[] payload);
}
