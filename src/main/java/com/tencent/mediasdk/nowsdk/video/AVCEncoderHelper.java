/*
 * Works like the decoder check but for encoders: the codec list is scanned once per process and
 * the result is cached.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Whether hardware H.264 encoding can be used.
 */
public class AVCEncoderHelper {
    private static Boolean sSupport;

    public static synchronized boolean isSupportAVCCodec() {
        if (sSupport == null) {
            sSupport = AVCCodecSupport.hasHardwareCodec(true);
        }
        return sSupport;
    }
}
