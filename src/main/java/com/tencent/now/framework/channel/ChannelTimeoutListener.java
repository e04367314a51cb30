/*
 * Both methods have empty default bodies, so there is no abstract method and a lambda cannot
 * implement it; callers subclass and override only what they need.
 */
package com.tencent.now.framework.channel;

/**
 * Told when a request gets no reply in time. Callers also hand it in as the receive listener
 * (setListener, setRecvListener) and override onRecv only, so both methods have a
 * body and a caller overrides the one it needs.
 */
public interface ChannelTimeoutListener extends ChannelRecvListener {
    public default void onTimeout() {
    }

    @Override
    public default void onRecv(byte[] data) {
    }
}
