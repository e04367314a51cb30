package com.tencent.component.account.impl.channel;

/**
 * Fires when a request gets no answer in time.
 */
public interface TimeoutCallback {
    void onTimeout();
}
