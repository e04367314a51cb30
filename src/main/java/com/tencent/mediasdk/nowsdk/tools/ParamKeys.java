package com.tencent.mediasdk.nowsdk.tools;

/**
 * Keys of the values kept in SystemDictionary.
 */
public class ParamKeys {
    /** Seconds without a video frame before the stream counts as lost. */
    public static final String FRAME_LOST_THRESHOLD = "frame_lost_threshold";
}
