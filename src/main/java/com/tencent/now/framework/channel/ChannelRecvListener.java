/*
 * Called with the raw, unparsed reply bytes on each successful send.
 */
package com.tencent.now.framework.channel;

/**
 * Gets the reply body of a request sent through SubscribeChannelBuilder.
 */
public interface ChannelRecvListener {
    public void onRecv(byte[] data);
}
