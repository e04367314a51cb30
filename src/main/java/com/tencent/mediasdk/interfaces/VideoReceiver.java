package com.tencent.mediasdk.interfaces;

/**
 * Defines a live video data receiver.
 */
public interface VideoReceiver extends Stream {

}
