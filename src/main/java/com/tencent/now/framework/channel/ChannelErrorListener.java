/*
 * Receives code -1 when no channel exists, and otherwise the channel's code once retries run out.
 */
package com.tencent.now.framework.channel;

/**
 * Gets the error code and message when a request sent through SubscribeChannelBuilder fails.
 */
public interface ChannelErrorListener {
    public void onError(int code, String msg);
}
