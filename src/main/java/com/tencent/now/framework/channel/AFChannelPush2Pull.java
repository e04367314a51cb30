package com.tencent.now.framework.channel;

/**
 * The channel runtime that pull-based modules (seals) take; it sends and receives like AFChannel,
 * as its own runtime instance.
 */
public class AFChannelPush2Pull extends AFChannel {
}
