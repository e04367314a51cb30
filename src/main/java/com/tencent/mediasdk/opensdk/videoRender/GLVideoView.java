/*
 * Holds the state of one video slot and calls invalidate whenever the identifier, source type,
 * mirroring or render switch changes. The remote and need-render flags change without that call.
 */
package com.tencent.mediasdk.opensdk.videoRender;

import com.tencent.av.opengl.ui.GLView;

/**
 * One video slot of the room's GL view: which user's video (identifier and source type) it
 * shows, whether it is the remote or the local one, mirrored, and whether it renders.
 */
public class GLVideoView extends GLView {
    private String identifier = "";
    private int videoSrcType = 0;
    private boolean remote = false;
    private boolean mirror = false;
    private boolean needRenderVideo = false;
    private boolean renderEnabled = false;

    public void setRender(String identifier, int videoSrcType) {
        // A null identifier is stored as the empty string, so getIdentifier never returns null.
        this.identifier = identifier == null ? "" : identifier;
        this.videoSrcType = videoSrcType;
        invalidate();
    }

    /**
     * Also turns rendering off, unlike setRender, which leaves the render switch as it was.
     */
    public void clearRender() {
        identifier = "";
        videoSrcType = 0;
        renderEnabled = false;
        invalidate();
    }

    public void enableRender(boolean enable) {
        renderEnabled = enable;
        invalidate();
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        invalidate();
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setNeedRenderVideo(boolean need) {
        needRenderVideo = need;
    }

    public boolean isNeedRenderVideo() {
        return needRenderVideo;
    }
}
