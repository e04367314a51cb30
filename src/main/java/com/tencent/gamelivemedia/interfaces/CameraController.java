/*
 * Camera capture contract: attach a preview view, configure from a Payload, start and stop
 * capture, query the running state, then release.
 */
package com.tencent.gamelivemedia.interfaces;

import android.view.View;

public interface CameraController {


    boolean attachPreview(View surfaceView);

    boolean configure(Payload payload);

    void startCapture();

    boolean isRunning();

    void stopCapture();

    void release();

}
