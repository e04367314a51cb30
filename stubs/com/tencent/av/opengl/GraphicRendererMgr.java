// Stand-in for the AV SDK's frame-to-GL dispatcher (com.tencent.av.opengl.GraphicRendererMgr,
// native): remembers the local identifier; without the native renderer, frames are dropped.
package com.tencent.av.opengl;

public class GraphicRendererMgr {
    private static final GraphicRendererMgr sInstance = new GraphicRendererMgr();
    private volatile String selfId;

    public static GraphicRendererMgr getInstance() {
        return sInstance;
    }

    public void setSelfId(String id) {
        selfId = id;
    }

    public void sendFrame2GLRender(String identifier, byte[] data, int width, int height, int angle) {
    }
}
