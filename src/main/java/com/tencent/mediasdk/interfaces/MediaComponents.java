package com.tencent.mediasdk.interfaces;

/**
 * Contains a variety of video/audio components.
 */
public interface MediaComponents {
    VideoCapture getCapture();

    Render getRender();

    Microphone getMicrophone();

    Speaker getSpeaker();
    
    /**
     * Returns a BeautyProcessor, not a Render.
     */
    BeautyProcessor getBeautyRender();
}
