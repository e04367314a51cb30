package com.tencent.mediasdk.interfaces;

/**
 * A stream is a stream of processor for data (audio, video, etc).
 */
public interface Stream {

    void start(Parameters params, SessionListener listener);

    void stop();

    void pause();

    /**
     * resume takes the same parameters and listener as start.
     */
    void resume(Parameters params, SessionListener listener);

    void setOnReceiveListener(DataListener dataListener);

}
