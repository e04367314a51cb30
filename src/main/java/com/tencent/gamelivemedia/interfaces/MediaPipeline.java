package com.tencent.gamelivemedia.interfaces;

/**
 * Add and remove take the same config and listener pair. process returns an int for each payload.
 */
public interface MediaPipeline{
    public void addListener(Config2 config, AVEventListener listener);
    public void removeListener(Config2 config, AVEventListener listener);
    public void start();
    public void stop();
    public int process(Payload  pay);

}
