package com.tencent.mediasdk.interfaces;

/**
 * Defines a audio live data renderer.
 */
public interface Speaker {

    /**
     * isRunning reports whether the speaker is playing between start and stop.
     */
    void start();

    void stop();

    /**
     * Check whether audio render in playing.
     */
    boolean isRunning();

    /**
     * Set speaker listener.
     */
    void setSpeakerListener(DataListener dataListener);

}
