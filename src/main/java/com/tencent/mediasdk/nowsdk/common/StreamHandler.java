/*
 * Callbacks for one byte stream: a prepare code, received byte ranges and a completion code.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Consumer of a downloaded byte stream.
 */
public interface StreamHandler {
    boolean onPrepared(int code);
    void onReceive(byte[] data, int offset, int length);
    void onCompleted(int code);
}
