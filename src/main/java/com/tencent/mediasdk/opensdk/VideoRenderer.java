/*
 * Connects the media SDK's render calls to the shared VideoViewHelper and to the GL renderer
 * manager. The static drawFrame handles each decoded frame. It fills a missing identifier with the
 * helper's self id, reports a frame event while a mic upload is pending, brings the matching
 * view's mirror flag in line with the frame's flip flag, and hands the pixels to
 * GraphicRendererMgr. The instance methods either bind or toggle views through the helper, doing
 * nothing when no helper exists, or allocate and release recording buffers under the object's
 * lock.
 */
package com.tencent.mediasdk.opensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.sdk.AVUILoopProxy;
import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.interfaces.DataBuffer;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.IRecorder;
import com.tencent.mediasdk.interfaces.Render;
import com.tencent.mediasdk.opensdk.videoRender.VideoViewHelper;

import java.nio.ByteBuffer;

public class VideoRenderer implements Render {
    private FrameLayout rootLayout = null;

    private GLRootView glRootView = null;
    private Context context = null;

    ImageConverter videoOutput = null;

    boolean enabled = false;

    private int frameCount = 0;

    private IRecorder recorder = null;

    private int rotation = 0;

    private int width = 0;
    private int height = 0;
    /**
     * 画布上视频流的宽和高*
     */
    private int renderWidth = 0;
    private int renderHeight = 0;
    private Bitmap renderBitmap = null;
    private Bitmap scratchBitmap = null;
    private byte[] argbBuffer = null;
    private byte[] yuvBuffer = null;
    private ByteBuffer directBuffer = null;

    private DataListener outputListener = null;
    private boolean recording = false;

    /**
     * The buffer must be a VideoFrame2, because the cast is unchecked. A null buffer is ignored,
     * and the result is true either way.
     */
    static public boolean drawFrame(DataBuffer buffer) {
        if (buffer != null) {
            VideoFrame2 frame = (VideoFrame2) buffer;
            if ((TextUtils.isEmpty(frame.identifier))
                    && (VideoViewHelper.getInstance() != null)) {
                frame.identifier = VideoViewHelper.getInstance()
                        .getSelfId();
            }
            // While the helper's upload flag is set, every frame reports event 4. The helper
            // forwards the event and clears the flag only once the frame's identifier is bound to
            // an overlay view and a callback is set, so the reports stop after the first such
            // frame.
            if (VideoViewHelper.getInstance() != null
                    && VideoViewHelper.getInstance().isUploadingMic()) {
                VideoViewHelper.getInstance().onUploadMicEvent(
                        4, 0, frame.identifier);
            }
            final boolean mirror = frame.flip;
            final String identifier = frame.identifier;
            if (VideoViewHelper.getInstance() != null) {
                // Status is -1 when no view with source type 1 shows this identifier, otherwise 1
                // for mirrored and 0 for not. For example, a flipped frame against status 0 posts
                // setMirror(true) to the main looper, while status -1 posts nothing.
                int viewStatus = VideoViewHelper.getInstance().getViewStatus(
                        frame.identifier);
                if (viewStatus != -1 && viewStatus != (mirror ? 1 : 0))
                    AVUILoopProxy.postTaskToMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            if (VideoViewHelper.getInstance() != null) {
                                Logger2.error("AVRoom.VideoRenderPlugin|XXXXXXXXXX", "videoRender GLDrawAVFrame setMirror="
                                        + mirror + " identifier=" + identifier);
                                VideoViewHelper.getInstance().setMirror(mirror, identifier);
                            }
                        }
                    });
            }

            GraphicRendererMgr.getInstance().sendFrame2GLRender(frame.identifier, frame.data,
                    frame.width, frame.height, frame.rotate);
        }
        return true;
    }

    @Override
    public synchronized void setOnOutputListener(DataListener outputListener) {
        this.outputListener = outputListener;
    }

    @Override
    public synchronized void startRecordRender() {
        // An odd rotation value swaps the bitmap's sides: width 640, height 368 and rotation 1
        // give a 368x640 bitmap, while rotation 2 keeps 640x368.
        if (rotation % 2 == 0) {
            renderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            renderBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        }

        // Both sizes follow the unrotated frame. At 640x368 this is 942080 bytes at 4 bytes per
        // pixel, and 353280 bytes for the YUV buffer at 1.5 bytes per pixel.
        argbBuffer = new byte[width * height * 4];
        yuvBuffer = new byte[width * height * 3 / 2];

        // Uses the canvas size fields, not width and height, at 4 bytes per pixel.
        directBuffer = ByteBuffer.allocateDirect(this.renderWidth * this.renderHeight * 4);

        recording = true;
    }

    @Override
    public synchronized void stopRecordRender() {
        // The flag drops before the buffers are released, under the same lock that
        // startRecordRender takes.
        recording = false;

        if (renderBitmap != null && !renderBitmap.isRecycled()) {
            renderBitmap.recycle();
        }

        argbBuffer = null;
        directBuffer = null;
        yuvBuffer = null;
    }

    @Override
    public void start() {
        if (null != VideoViewHelper.getInstance()) {
            VideoViewHelper.getInstance().setMainViewNeedRenderVideo(true);
        }
    }

    @Override
    public void stop() {
        if (null != VideoViewHelper.getInstance())
            VideoViewHelper.getInstance().setMainViewNeedRenderVideo(false);
    }

    public void showLocalView(String aUin) {
        Logger2.info("AVRoom.VideoRenderPlugin|XXXXXXXXXX", "showLocateView aUin : " + aUin);

        if (null != VideoViewHelper.getInstance()) {
            VideoViewHelper.getInstance().setLocalHasVideo(true, false, aUin);
        }
    }

    /**
     * Binds the identifier with source type 1 as a remote, non-main view with rendering off. The
     * helper still promotes it to the main slot when that slot is unbound.
     */
    public void showRemoteView(String aUin) {
        Logger2.info("AVRoom.VideoRenderPlugin|XXXXXXXXXX", "showLocateView aUin : " + aUin);

        if (null != VideoViewHelper.getInstance()) {
            VideoViewHelper.getInstance().setRemoteHasVideo(aUin, 1, true, false, false);
        }
    }

    /**
     * The helper keeps the id as given for drawFrame's fallback and passes it to the GL renderer
     * with "_1" appended.
     */
    public void setSelfUin(String aUin) {
        Logger2.info("AVRoom.VideoRenderPlugin|XXXXXXXXXX", "setSelfUin aUin : " + aUin);

        if (null != VideoViewHelper.getInstance()) {
            VideoViewHelper.getInstance().setSelfId(aUin);
        }
    }

    public void updateRequestView() {
        Logger2.info("AVRoom.VideoRenderPlugin|XXXXXXXXXX", "UpdateRequestView  ");

        if (null != VideoViewHelper.getInstance()) {
            VideoViewHelper.getInstance().refreshRemoteViews();
        }
    }
}
