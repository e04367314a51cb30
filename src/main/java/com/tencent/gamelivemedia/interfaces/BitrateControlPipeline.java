/*
 * Media pipeline that also accepts a bitrate change.
 */
package com.tencent.gamelivemedia.interfaces;

public interface BitrateControlPipeline extends MediaPipeline{
    public void setBitrate(int bitrate);
}
