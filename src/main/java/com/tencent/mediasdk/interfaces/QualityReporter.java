package com.tencent.mediasdk.interfaces;

/**
 * Provider quality information for different components.
 */
public interface QualityReporter {

    String getQualityTips();

    /**
     * Gives access to the receiver whose quality is described.
     */
    VideoReceiver getVideoReceiver();

}
