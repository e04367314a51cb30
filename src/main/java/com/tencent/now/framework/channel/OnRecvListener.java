package com.tencent.now.framework.channel;

/**
 * Receive listener taken by SubscribeChannelBuilder.setOnRecvListener.
 */
public interface OnRecvListener extends ChannelRecvListener {
}
