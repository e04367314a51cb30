package com.tencent.gamelivemedia.interfaces;

/**
 * start and resume take a config and an event listener; write returns an int for each payload.
 */
public interface MediaPipeline{
    public void start(Config2 config, AVEventListener listener);
    public void resume(Config2 config, AVEventListener listener);
    public void pause();
    public void stop();
    public int write(Payload  pay);

}
