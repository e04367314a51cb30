/*
 * Manages a GL view group of GLVideoView slots. Slot 0 is the full-size main view, and the others
 * are overlays placed in a bottom strip or in a shared layout rectangle. A slot is bound by
 * identifier plus video source type, and a slot with a null identifier counts as free.
 * setLocalHasVideo and setRemoteHasVideo bind, refresh or close slots, switchVideo exchanges two
 * slots' bindings to move a stream into slot 0, and refreshRemoteViews reconciles the overlays
 * with RemoteVideoRegistry. onUploadMicEvent filters events into the static callback and maintains
 * the uploading flag that the frame path reads; callers null-check the shared singleton.
 */
package com.tencent.mediasdk.opensdk.videoRender;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.opengl.ui.GLViewGroup;
import com.tencent.av.opengl.utils.Utils;
import com.tencent.av.utils.QLog;
import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.opensdk.AVRoomManager;
import com.tencent.mediasdk.opensdk.ContextModel;
import com.tencent.mediasdk.opensdk.RenderCallbackBase;

public class VideoViewHelper extends GLViewGroup {
    enum MoveDistanceLevel {
        e_MoveDistance_Min,

        e_MoveDistance_Positive,
        e_MoveDistance_Negative
    }
    /**
     * Slot 0 is laid out over the whole group, and indices 1 and up are overlays.
     */
    GLVideoView[]       glViews;
    /**
     * Holds the slot index last bound for local or remote video. It is set to -1 when that view is
     * closed, and every switchVideo exchanges it with remoteIndex.
     */
    private int         localIndex;
    private int         remoteIndex;
    Context             context;

    GraphicRendererMgr rendererMgr;

    private static VideoViewHelper instance = null;
    int      rotation;
    int      rotationState;
    int      currentRotation;

    public static VideoViewHelper getInstance() {
        return instance;
    }

    private int sideMargin;
    private int bottomMargin;
    int bottomInset;

    /**
     * Once set, overlays use this rectangle on every relayout and bind instead of the computed
     * strip.
     */
    public Rect layoutRect;
    /**
     * Static, so it is shared by every instance; each forward checks it for null first.
     */
    public static RenderCallbackBase.MicUploadListener callback;

    public void setMirror(boolean setMirror, String identifier) {
        Logger2.error("AVRoom.VideoLayerUI", "videoview setMirror=" + setMirror + " identifier=" + identifier);
        // Looks up source type 1 only, so a stream bound with another type is never mirrored here,
        // and an unknown identifier changes nothing.
        int index = findViewIndex(identifier, 1);
        Logger2.error("AVRoom.VideoLayerUI", "view  setMirror=" + setMirror + " identifier=" + identifier + " index="
                + index);
        if (index >= 0) {
            this.glViews[index].setMirror(setMirror);
        }
    }

    /**
     * Returns -1 for no slot, 1 for a mirrored slot and 0 otherwise. drawFrame compares this
     * encoding with a frame's flip flag.
     */
    public int getViewStatus(String identifier) {
        int status = 0;
        int index = findViewIndex(identifier, 1);
        if (index >= 0) {
            status = this.glViews[index].isMirror() ? 1 : 0;
        } else {
            status = -1;
        }
        return status;
    }

    @Override
    public void setRotation(int rotation) {
        // Without a context nothing is stored, not even the new angle.
        if (this.context == null) {
            return;
        }
        // rotationState resets only when the remainders modulo 90 differ. For example, 90 after 0
        // leaves it (0 vs 0), while 45 after 0 resets it (45 vs 0).
        if (!((rotation % 90) == (this.rotation % 90))) {
            this.rotationState = 0;
        }
        this.rotation = rotation;
        this.currentRotation = rotation;

        // Only 0, 90, 180 and 270 reach the children. Any other angle is stored but leaves each
        // child's rotation unchanged.
        switch (rotation) {
            case 0:
                for (int i = 0; i < getChildCount(); i++) {

                    // A child index that has gone out of range during the loop is skipped rather
                    // than ending the rotation pass.
                    try {
                        GLView child = getChild(i);
                        if (child != null) {
                            child.setRotation(0);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }

                }
                break;
            case 180:
                for (int i = 0; i < getChildCount(); i++) {
                    try {
                        GLView child = getChild(i);
                        if (child != null) {
                            child.setRotation(180);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
                break;
            case 90:
                for (int i = 0; i < getChildCount(); i++) {
                    try {
                        GLView child = getChild(i);
                        if (child != null) {
                            child.setRotation(90);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
                break;
            case 270:
                for (int i = 0; i < getChildCount(); i++) {
                    try {
                        GLView child = getChild(i);
                        if (child != null) {
                            child.setRotation(270);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
                break;
        }
    }

    boolean isMainViewBound() {
        // Only an empty-string identifier counts as unbound. A null identifier, which
        // findFreeViewIndex treats as free, reports bound here.
        return !"".equals(this.glViews[0].getIdentifier());
    }

    int findFreeViewIndex(int start) {
        for (int i = start; i < this.glViews.length; i++) {
            // Free means null, so a slot whose identifier is empty is not reused. Returns -1 when
            // every slot from start onward is bound.
            if (this.glViews[i].getIdentifier() == null) {
                return i;
            }
        }
        return -1;
    }

    public int findViewIndex(String identifier, int videoSrcType) {
        if (identifier != null) {
            for (int i = 0; i < this.glViews.length; i++) {
                GLVideoView view = this.glViews[i];
                // Both identifier and source type must match, so one identifier can hold separate
                // slots for separate types. A null identifier returns -1.
                if ((identifier.equals(view.getIdentifier())) && (view.getVideoSrcType() == videoSrcType)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setMainViewNeedRenderVideo(boolean aIsNeedRenderVideo) {
        Logger2.info("AVRoom.VideoLayerUI", "setMainViewNeedRenderVideo aIsNeedRenderVideo=" + aIsNeedRenderVideo);
        GLVideoView view = this.glViews[0];
        if (view == null) {
            return;
        }
        // Only a true value changes the view; false leaves the render flag as it was and just
        // requests a redraw.
        if (aIsNeedRenderVideo) {
            view.enableRender(aIsNeedRenderVideo);
        }
        invalidate();
    }

    public void setLayoutRect(String identifier, Rect rect) {
        // Keeps a copy, so later changes to the caller's rect do not move the overlays.
        this.layoutRect = new Rect(rect);
        for (int i = 1; i < this.glViews.length; i++) {
            GLVideoView view = this.glViews[i];
            if (view == null) {
                continue;
            }
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
            view.setBackgroundColor(0xFF000000);
            view.setPaddings(0, 0, 0, 0);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger2.info("AVRoom.VideoLayerUI","onLayout|left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom);
        relayoutViews(false);
    }

    void relayoutViews(boolean virtical) {
        if (this.context == null || this.glViews == null) {
            return;
        }

        try {
            int width = getWidth();
            int height = getHeight();
            Logger2.info("AVRoom.VideoLayerUI", "width: " + getWidth() + "height: " + getHeight() + "virtical: " + virtical);

            this.glViews[0].layout(0, 0, width, height);

            // The margin switches to bottomMargin when an inset exists. For example, width 720,
            // height 1280, sideMargin 20 and bottomInset 0 give margin 20, top 1280 - 680/4 - 20 =
            // 1090 and bottom 1260, so the strip is a quarter of the width inside the side
            // margins.
            int margin = sideMargin;
            if (bottomInset != 0) {
                margin = bottomMargin;
            }
            int top = height - (width - sideMargin * 2) / 4 - margin - bottomInset;
            int bottom = height - margin - bottomInset;
            for (int i = 1; i < this.glViews.length; i++) {
                GLVideoView view = this.glViews[i];
                if (view == null) {
                    continue;
                }
                if (this.layoutRect != null) {
                    view.layout(this.layoutRect.left, this.layoutRect.top, this.layoutRect.right, this.layoutRect.bottom);
                } else {
                    view.layout(0, top, 0, bottom);
                }
                view.setBackgroundColor(0xFF000000);
                view.setPaddings(0, 0, 0, 0);
            }

            invalidate();
        } catch (Exception ex) {
            // Any layout exception is printed and swallowed, so this method never throws into
            // onLayout.
            ex.printStackTrace();
        }
    }

    public void closeVideoView(int index) {
        GLVideoView view = this.glViews[index];
        Logger2.info("AVRoom.VideoLayerUI", "dddddddddddd closeVideoView  identifier : " + view.getIdentifier());
        // Visibility 1 also blocks switchVideo, so a closed slot cannot be swapped until a bind
        // sets visibility 0. In this class, that happens only for slot 0.
        view.setVisibility(1);
        view.enableRender(true);
        view.setRemote(false);
        view.setNeedRenderVideo(false);
        view.clearRender();

        relayoutViews(false);
    }

    void switchVideo(int index1, int index2) {
        QLog.d("AVRoom.VideoLayerUI", 0, "switchVideo index1: " + index1 + ", index2: " + index2);
        // Equal or out-of-range indices are ignored, as is a pair where either slot has visibility
        // 1.
        if (index1 == index2 || (index1 < 0) || (index1 >= this.glViews.length) || (index2 < 0)
                || (index2 >= this.glViews.length)) {
            return;
        }
        if ((1 == this.glViews[index1].getVisibility())
                || (1 == this.glViews[index2].getVisibility())) {
            Log.d("switchVideo", "can not switchVideo");
            return;
        }

        String id1 = this.glViews[index1].getIdentifier();
        int type1 = this.glViews[index1].getVideoSrcType();
        boolean render1 = this.glViews[index1].isNeedRenderVideo();
        // visible1 and visible2 hold the mirror flags, and needRenderVideo1 and needRenderVideo2
        // hold the remote flags. All five properties are read from both slots before either slot
        // is written.
        boolean visible1 = this.glViews[index1].isMirror();
        boolean needRenderVideo1 = glViews[index1].isRemote();

        String id2 = this.glViews[index2].getIdentifier();
        int type2 = this.glViews[index2].getVideoSrcType();
        boolean render2 = this.glViews[index2].isNeedRenderVideo();
        boolean visible2 = this.glViews[index2].isMirror();
        boolean needRenderVideo2 = glViews[index2].isRemote();

        this.glViews[index1].setRender(id2, type2);
        this.glViews[index1].setNeedRenderVideo(render2);
        this.glViews[index1].setMirror(visible2);
        this.glViews[index1].setRemote(needRenderVideo2);
        this.glViews[index2].setRender(id1, type1);
        this.glViews[index2].setNeedRenderVideo(render1);
        this.glViews[index2].setMirror(visible1);
        this.glViews[index2].setRemote(needRenderVideo1);
        // The local and remote indices are exchanged on every swap, whichever slots were passed.
        int temp = this.localIndex;
        this.localIndex = this.remoteIndex;
        this.remoteIndex = temp;
    }

    public void onUploadMicEvent(int eventID, int aErrorCode, String aIdentifier) {
        boolean bExistView = true;
        switch (eventID) {
            // Event 6 is not forwarded itself. Instead it sends 8 for each overlay bound to
            // another user that the registry no longer lists, skipping the anchor, and then sends
            // 7 for the first listed remote source.
            case 6:
                //清理HostView
                Logger2.info("AVRoom.VideoLayerUI", "self identifier : " + ContextModel.getInstance().getStartParam().identifier);
                for (int i = 1; i < this.glViews.length; i++) {
                    // For example, with self "100" and anchor 200, an overlay bound to "300" that
                    // is missing from the registry sends 8 for "300". An overlay bound to "200"
                    // matches the anchor number ignoring case and sends nothing.
                    if (!ContextModel.getInstance().getStartParam().identifier.equals(this.glViews[i].getIdentifier())
                            && !TextUtils.isEmpty(this.glViews[i].getIdentifier())) {
                        if (!RemoteVideoRegistry.getInstance().contains(this.glViews[i].getIdentifier(),
                                this.glViews[i].getVideoSrcType())) {
                            Logger2.error("AVRoom.VideoLayerUI", "callback : " + callback
                                    + " mGlVideoView[i].getIdentifier()=" + this.glViews[i].getIdentifier() + " AVRoomManager.getInstance()="
                                    + AVRoomManager.getInstance() + " getAnchorUin="
                                    + (AVRoomManager.getInstance() != null ? AVRoomManager.getInstance().getAnchorUin() : null));
                            if ((AVRoomManager.getInstance() != null) && !TextUtils.isEmpty(this.glViews[i].getIdentifier())) {
                                Logger2.info("AVRoom.VideoLayerUI", "dddddddddddd STOP_UPLOADMIC_EVENT  identifier : "
                                        + this.glViews[i].getIdentifier());
                                if (callback != null
                                        && (this.glViews[i].getIdentifier().compareToIgnoreCase(String
                                        .valueOf(AVRoomManager.getInstance().getAnchorUin()))) != 0) {
                                    callback.onUploadMicEvent(8, 0, this.glViews[i].getIdentifier());
                                }
                            }
                        }
                    }
                }

                //重新设置其他房间视频
                for (VideoSource userInfo : RemoteVideoRegistry.getInstance().getVideoSources()) {
                    Logger2.info("AVRoom.VideoLayerUI", " identifier : " + userInfo.getIdentifier()
                            + "  type=" + userInfo.getAvView().videoSrcType);
                    // Skips sources with an empty identifier or source type 0, and the user's own
                    // identifier. Only the first remaining source is handled.
                    if ((TextUtils.isEmpty(userInfo.getIdentifier())) || (userInfo.getAvView().videoSrcType == 0)) {
                        continue;
                    }
                    if (userInfo.getIdentifier().compareTo(ContextModel.getInstance().getStartParam().identifier) == 0) {
                        continue;
                    }
                    Logger2.info("AVRoom.VideoLayerUI", "dddddddddddd START_UPLOADMIC_EVENT  identifier : "
                            + userInfo.getIdentifier());
                    // Raises the uploading flag unless the current role matches the checked role
                    // string, ignoring case. drawFrame then reports event 4 on every frame until
                    // the flag clears.
                    if (AVRoomManager.getInstance() != null
                            && !"lianmai".equalsIgnoreCase(AVRoomManager.getInstance()
                            .getCurrentRole())) {
                        uploadingMic = true;
                    }
                    if (callback != null) {
                        callback.onUploadMicEvent(7, 0, userInfo.getIdentifier());
                    }
                    // only the first matching source is reported
                    break;
                }
                break;
            case 4:
                // Slot 0 is not searched, so event 4 is forwarded only for an identifier shown in
                // an overlay. Forwarding clears the uploading flag; every other case just logs.
                if (!TextUtils.isEmpty(aIdentifier)) {
                    bExistView = false;
                    for (int i = 1; i < this.glViews.length; i++) {
                        if (aIdentifier.equals(this.glViews[i].getIdentifier())) {
                            bExistView = true;
                            break;
                        }
                    }
                } else {
                    bExistView = false;
                }
                if ((callback != null) && bExistView) {
                    uploadingMic = false;
                    callback.onUploadMicEvent(eventID, aErrorCode, aIdentifier);
                } else {
                    QLog.d("AVRoom.VideoLayerUI", 0, "FIRST_FRAME_EVENT Err nIsExistView=" + bExistView + " callback=" + callback);
                }
                break;
            default:
                // Other events go to the callback unchanged, or are dropped when no callback is
                // set.
                if (callback != null) {
                    callback.onUploadMicEvent(eventID, aErrorCode, aIdentifier);
                }
                break;
        }
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
        if (this.rendererMgr != null) {
            // The renderer manager receives the id with "_1" appended, so "123" becomes "123_1",
            // while getSelfId returns "123".
            this.rendererMgr.setSelfId(selfId+"_"+1);
        }
    }

    private String selfId;

    public String getSelfId() {
        return this.selfId;
    }

    public boolean isUploadingMic() {
        return this.uploadingMic;
    }

    private boolean uploadingMic;

    public boolean setLocalHasVideo(boolean isLocalHasVideo,
                                    boolean setAsMainView, String identifier) {
        Logger2.info("AVRoom.VideoLayerUI",
                "setLocalHasVideo identifier : " + identifier + " isLocalHasVideo=" + isLocalHasVideo);
        boolean bResult = true;
        // Returns false only when there is no context or the GL version is 1. Every other call
        // returns true, even when no slot was free.
        if ((this.context == null) || (Utils.getGLVersion(this.context) == 1)) {
            return false;
        }

        if (isLocalHasVideo) {
            GLVideoView glVideoView = null;
            // Reuses an existing type-1 binding; otherwise it binds the first free slot from 0 and
            // records it as localIndex. With no free slot, index stays -1 and nothing below
            // changes.
            int index = findViewIndex(identifier, 1);
            if (index < 0) {
                index = findFreeViewIndex(0);
                if (index >= 0) {
                    Logger2.info("AVRoom.VideoLayerUI",
                            "dddddddddddddddd setLocalHasVideo exist mGlVideoView  identifier : "
                                    + identifier + " view index=" + index);
                    glVideoView = this.glViews[index];
                    glVideoView.setRender(identifier, 1);
                    localIndex = index;
                }
            } else {
                glVideoView = this.glViews[index];
            }
            if (glVideoView != null) {
                // Clears the render flag and the remote flag for the local view. Visibility is set
                // only on slot 0, and overlays pick up the stored layout rectangle.
                glVideoView.setNeedRenderVideo(false);
                glVideoView.setRemote(false);
                if (index == 0) {
                    glVideoView.setVisibility(0);
                }
                if ((this.layoutRect != null) && (index > 0)) {
                    glVideoView.layout(this.layoutRect.left, this.layoutRect.top,
                            this.layoutRect.right, this.layoutRect.bottom);
                }
            }

            // Promotion asks switchVideo to exchange this slot's binding with slot 0's, sending
            // the old main binding to the overlay.
            if (setAsMainView && (index > 0)) {
                switchVideo(0, index); //这个函数就是调换俩个位置
            }
        } else if (!isLocalHasVideo) {
            int index = findViewIndex(identifier, 1);
            // Slot 0 is never closed here, since the check needs an index above 0.
            if (index > 0) {
                closeVideoView(index);
                localIndex = -1;
            }
        }
        return bResult;
    }

    public void setRemoteHasVideo(String identifier, int videoSrcType, boolean isRemoteHasVideo, boolean setAsMainView,
                                  boolean needRenderVideo) {
        Logger2.info("AVRoom.VideoLayerUI", "dddddddddddddddd setRemoteHasVideo identifier : " + identifier
                + " isRemoteHasVideo=" + isRemoteHasVideo);
        if ((this.context == null) || (Utils.getGLVersion(this.context) == 1)) {
            return;
        }

        // An unbound main slot forces promotion. For example, with slot 0's identifier "" and the
        // stream bound to slot 2, a swap of slots 0 and 2 is requested.
        if ((!setAsMainView) && !isMainViewBound()) {
            setAsMainView = true;
        }

        if (isRemoteHasVideo) {
            GLVideoView glVideoView = null;
            // Looks up by the given source type, so the same identifier with another type binds a
            // second slot.
            int index = findViewIndex(identifier, videoSrcType);
            if (index < 0) {
                index = findFreeViewIndex(0);
                if (index >= 0) {
                    Logger2.info("AVRoom.VideoLayerUI", "dddddddddddddddd  exist mGlVideoView  identifier : "
                            + identifier + " view index=" + index);
                    glVideoView = this.glViews[index];
                    glVideoView.setRender(identifier, videoSrcType);
                    remoteIndex = index;
                }
            } else {
                glVideoView = this.glViews[index];
            }

            if (glVideoView != null) {
                if ((this.layoutRect != null) && (index > 0)) {
                    // Reapplies the stored rectangle to every overlay, not only this one.
                    setLayoutRect(identifier, this.layoutRect);
                }
                glVideoView.setNeedRenderVideo(needRenderVideo);
                // Remote views start unmirrored; later frames through drawFrame may change this
                // for type-1 streams.
                glVideoView.setMirror(false);
                glVideoView.setRemote(true);
                if (index == 0) {
                    glVideoView.setVisibility(0);
                }
            }

            if (setAsMainView && (index > 0)) {
                switchVideo(0, index);
            }
        } else {
            int index = findViewIndex(identifier, videoSrcType);
            if (index > 0) {
                closeVideoView(index);
                remoteIndex = -1;
            }
        }
    }

    public void refreshRemoteViews() {
        //清理HostView
        Logger2.info("AVRoom.VideoLayerUI", "self identifier : " + ContextModel.getInstance().getStartParam().identifier);
        // Step one closes overlays bound to someone other than the user that the registry no
        // longer lists. Step two binds the anchor when slot 0's identifier is null or empty and
        // the anchor number is non-zero. Step three binds every remaining listed source as a
        // remote, non-main view.
        for (int i = 1; i < this.glViews.length; i++) {
            if (!ContextModel.getInstance().getStartParam().identifier.equals(this.glViews[i].getIdentifier())
                    && !TextUtils.isEmpty(this.glViews[i].getIdentifier())) {
                if (!RemoteVideoRegistry.getInstance().contains(this.glViews[i].getIdentifier(),
                        this.glViews[i].getVideoSrcType())) {
                    closeVideoView(i);
                }
            }
        }

        if (TextUtils.isEmpty(this.glViews[0].getIdentifier())
                && AVRoomManager.getInstance() != null && AVRoomManager.getInstance().getAnchorUin() != 0) {
            // Goes through the local path, so the anchor is bound with source type 1 and is not
            // marked remote.
            setLocalHasVideo(true, false, String.valueOf(AVRoomManager.getInstance().getAnchorUin()));
        }

        //重新设置其他房间视频
        for (VideoSource userInfo : RemoteVideoRegistry.getInstance().getVideoSources()) {
            Logger2.info("AVRoom.VideoLayerUI", " identifier : " + userInfo.getIdentifier() + "  type=" + userInfo.getAvView().videoSrcType);
            if ((TextUtils.isEmpty(userInfo.getIdentifier())) || (userInfo.getAvView().videoSrcType == 0)) {
                continue;
            }

            if (userInfo.getIdentifier().compareTo(ContextModel.getInstance().getStartParam().identifier) == 0) {
                continue;
            }
            // setRemoteHasVideo still promotes a source to slot 0 if the main slot is unbound at
            // that moment.
            setRemoteHasVideo(userInfo.getIdentifier(), userInfo.getAvView().videoSrcType,
                    true, false, false);
        }
    }
}
