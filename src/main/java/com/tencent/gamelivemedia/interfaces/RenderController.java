package com.tencent.gamelivemedia.interfaces;

import android.view.View;

/**
 * RtmpProvider supplies a ScreenCapture for this role. CaptureCallback is a marker type with no
 * methods.
 */
public interface RenderController{


    interface CaptureCallback{}

    void sendCommand(int type,int subType,Object data);

    void setView(View view);

    void destroy();

    void setOnCaptureListener(Listener listener);
    boolean startCapture(CaptureCallback callback);
    void stop();
    void stopCapture(CaptureCallback callback);
}
