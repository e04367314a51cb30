/*
 * The first hardware decoder check is cached in a static Boolean, so later calls skip the codec
 * scan.
 */
package com.tencent.mediasdk.nowsdk.video;

/**
 * Whether hardware H.264 decoding can be used.
 */
public class AVCDecoderHelper {
    private static Boolean sSupport;

    public static synchronized boolean isSupportAVCCodec() {
        if (sSupport == null) {
            sSupport = AVCCodecSupport.hasHardwareCodec(false);
        }
        return sSupport;
    }
}
