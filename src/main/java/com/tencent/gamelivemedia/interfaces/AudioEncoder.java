package com.tencent.gamelivemedia.interfaces;

/**
 * RtmpProvider supplies a MicrophonePublisher for this role. configure accepts any Config2 marker
 * object.
 */
public interface AudioEncoder {


    public interface AudioCallback{

    }

    void configure(Config2  config);

    void start();

    void setListener(Listener l);

    public void start(AudioCallback callback);

    void stop();

    void setMuted(boolean b);

    public void seek(long value);

    public void stop(AudioCallback callback);
}
