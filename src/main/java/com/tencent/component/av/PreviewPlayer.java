/*
 * Drives the anchor's camera preview. attach runs the base attach, inflates the preview layout and
 * then takes the capture, beauty processor and render devices from MediaFoundation for sdkType.
 * Only the start-complete capture callback does more than log: it calls listener.onReady on a
 * background thread when capture started. setViewState and detach pass beauty and clear-face
 * levels to the beauty processor and record them in AVMonitor.
 */
package com.tencent.component.av;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.av.R;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.interfaces.view.ViewHost;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.interfaces.BeautyProcessor;
import com.tencent.mediasdk.interfaces.Render;
import com.tencent.mediasdk.interfaces.VideoCapture;
import com.tencent.mediasdk.nowsdk.video.AVMonitor;

public class PreviewPlayer extends BasePlayer {
    private View view;
    private FrameLayout videoParent;
    private Render render;
    private BeautyProcessor beautyRender;
    private VideoCapture capture;
    private VideoCapture.CaptureListener switchCompleteCallback = new VideoCapture.CaptureListener() {
        @Override
        public void onCaptureSize(int previewWidth, int previewHeig) {
            Logger2.info("PreviewPlayer", "mSwitchCompleteCallback");
        }
    };
    /**
     * Here the two arguments are a camera id and a result; onReady fires only for result 1 and is
     * posted to a background thread.
     */
    private VideoCapture.CaptureListener startCompleteCallback = new VideoCapture.CaptureListener() {
        @Override
        public void onCaptureSize(int cameraId, int result) {
            Logger2.info("PreviewPlayer", "mStartCompleteCallback,onComplete(int cameraId, int result):" + cameraId + "," + result);
            if (result == 1) {
                BackgroundTaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (PreviewPlayer.this.listener != null) {
                            PreviewPlayer.this.listener.onReady();
                        }

                    }
                });
            }

        }
    };
    private VideoCapture.CaptureListener stopCompleteCallback = new VideoCapture.CaptureListener() {
        @Override
        public void onCaptureSize(int previewWidth, int previewHeig) {
            Logger2.info("PreviewPlayer", "mStopCompleteCallback");
        }
    };


    /**
     * initSDK runs after the widget is set up, and setViewState and detach use beautyRender, so
     * they need attach to have run first.
     */
    @Override
    public void attach(Context context, ViewGroup videoViewParent, int type, ViewHost.ViewEventListener listener) {
        Logger2.info("PreviewPlayer", "PreviewPlayer,init,nPlayerType:" + type);
        Logger2.info("PreviewPlayer", "PreviewPlayer,init:");
        super.attach(context, videoViewParent, type, listener);
        this.initWidget2(context, videoViewParent);
        this.initSDK();
    }

    @Override
    public void setViewState(int beautyValue) {
        Logger2.info("PreviewPlayer", "PreviewPlayer,setBeauty(int value):" + beautyValue);
        // Applies the beauty level to the processor and records the same value in AVMonitor's live
        // info.
        this.beautyRender.setBeautyFace(beautyValue);
        AVMonitor.getInstance().LiveInfo().markBeauty(beautyValue);
    }

    @Override
    public void detach(int clarValue) {
        Logger2.info("PreviewPlayer", "PreviewPlayer,setWhiten(int value):" + clarValue);
        this.beautyRender.setClearFace(clarValue);
        AVMonitor.getInstance().LiveInfo().markWithe(clarValue);
    }

    /**
     * Each device is looked up through getFoundation(sdkType), so sdkType must already be set when
     * this runs.
     */
    private void initSDK() {
        Logger2.info("PreviewPlayer", "initSDK:");
        this.capture = MediaFoundation.getFoundation(this.sdkType).getDevice().getCapture();
        this.beautyRender = MediaFoundation.getFoundation(this.sdkType).getDevice().getBeautyRender();
        this.render = MediaFoundation.getFoundation(this.sdkType).getDevice().getRender();
    }

    @Override
    public void initWidget2(Context context, ViewGroup videoViewParent) {
        Logger2.info("PreviewPlayer", "PreviewPlayer,initWidget(before),mView,mVideoViewParent:" + this.view + "," + this.videoParent);
        super.initWidget2(context, videoViewParent);
        // Inflates with attachToRoot true, so the preview layout is added straight into
        // videoViewParent and its video container is looked up from it.
        this.view = LayoutInflater.from(context).inflate(R.layout.content_anchor_live_room_player_new, videoViewParent, true);
        this.videoParent = (FrameLayout) this.view.findViewById(R.id.iv_video);
    }

}
