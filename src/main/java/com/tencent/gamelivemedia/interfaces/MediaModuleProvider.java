/*
 * Hands out the four media modules: stream, audio, video and camera. RtmpProvider implements it
 * with lazily created single instances.
 */
package com.tencent.gamelivemedia.interfaces;

public interface MediaModuleProvider{
        StreamController getStreamModule();
        AudioEncoder getAudioModule();
        RenderController getVideoModule();
        CameraController getCameraModule();
}
