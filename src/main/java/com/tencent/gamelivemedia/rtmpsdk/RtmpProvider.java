/*
 * Singleton module provider for the RTMP back end. getInstance creates one provider, and each
 * module getter builds its object on the first call and returns that same object afterwards. As a
 * result, every caller shares one stream, audio, video and camera module. The stream module is an
 * RtmpCameraListener and the video module a ScreenCapture.
 */
package com.tencent.gamelivemedia.rtmpsdk;

import com.tencent.gamelivemedia.interfaces.AudioEncoder;
import com.tencent.gamelivemedia.interfaces.CameraController;
import com.tencent.gamelivemedia.interfaces.MediaModuleProvider;
import com.tencent.gamelivemedia.interfaces.RenderController;
import com.tencent.gamelivemedia.interfaces.StreamController;
import com.tencent.gamelivemedia.rtmpsdk.audio.MicrophonePublisher;
import com.tencent.gamelivemedia.rtmpsdk.capture.ScreenCapture;
import com.tencent.gamelivemedia.rtmpsdk.camera.RtmpCameraController;
import com.tencent.gamelivemedia.rtmpsdk.camera.RtmpCameraListener;

public class RtmpProvider implements MediaModuleProvider {
    /**
     * Each field starts null and is filled by its matching getter the first time that getter runs.
     */
    private RtmpCameraListener streamController;
    private MicrophonePublisher audioEncoder;
    private ScreenCapture renderController;
    private RtmpCameraController cameraController;
    private static RtmpProvider instance;

    @Override
    public StreamController getStreamModule() {
        // Creation is deferred until the first request, so a module nobody asks for is never
        // built.
        if (streamController == null) {
            streamController = new RtmpCameraListener();
        }
        return streamController;
    }

    @Override
    public AudioEncoder getAudioModule() {
        if (audioEncoder == null) {
            audioEncoder = new MicrophonePublisher();
        }
        return audioEncoder;
    }

    @Override
    public RenderController getVideoModule() {
        if (renderController == null){
            renderController = new ScreenCapture();
        }
        return renderController;
    }

    @Override
    public CameraController getCameraModule() {
        if (cameraController == null){
            cameraController = new RtmpCameraController();
        }
        return cameraController;
    }

    public static RtmpProvider getInstance(){
        if (instance == null){
            instance = new RtmpProvider();
        }
        return instance;
    }
}
