package com.tencent.mediasdk.interfaces;

/**
 * Defines a live video data renderer.
 */
public interface Render{

    void start();

    void stop();

    /**
     * Record rendering is started and stopped apart from start and stop.
     */
    void startRecordRender();

    void stopRecordRender();

    /**
     * Set video live data listener.
     */
    void setOnOutputListener(DataListener dataListener);

}
