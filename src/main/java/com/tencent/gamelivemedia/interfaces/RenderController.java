package com.tencent.gamelivemedia.interfaces;

import android.view.View;

/**
 * RtmpProvider supplies a ScreenCapture for this role. RenderCallback is a marker type with no
 * methods.
 */
public interface RenderController{


    interface RenderCallback{}

    void sendCommand(int type,int subType,Object data);

    void setView(View view);

    void start();

    void setListener(Listener listener);
    boolean addCallback(RenderCallback callback);
    void stop();
    void removeCallback(RenderCallback callback);
}
