package com.tencent.gamelivemedia.interfaces;

/**
 * RtmpProvider supplies a MicrophonePublisher for this role. setConfig accepts any Config2 marker
 * object.
 */
public interface AudioEncoder {


    public interface AudioCallback{

    }

    void setConfig(Config2  config);

    void start();

    void setListener(Listener l);

    public void addCallback(AudioCallback callback);

    void stop();

    void setMuted(boolean b);

    public void seek(long value);

    public void removeCallback(AudioCallback callback);
}
