package com.tencent.mediasdk.interfaces;

/**
 * Receives one audio stream.
 */
public interface AudioReceiver extends Stream {
}
