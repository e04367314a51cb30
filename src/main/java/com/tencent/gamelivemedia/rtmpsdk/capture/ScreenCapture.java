/*
 * Feeds screen frames into the hardware encoder through a MediaProjection virtual display, and
 * notifies a listener each time the encoder reports a frame. sendCommand builds the display when
 * it receives a MediaProjection. With id 998 it asks EncoderManager for a new input surface and
 * routes frame callbacks to onFrameAvailable; any other id reuses the current surface.
 * startCapture, stopCapture and destroy only change local flags and encoder or TimeBase state;
 * none of them creates or tears down the display.
 */
package com.tencent.gamelivemedia.rtmpsdk.capture;

import android.annotation.TargetApi;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.View;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.interfaces.Listener;
import com.tencent.gamelivemedia.interfaces.RenderController;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.encoder.EncoderManager;
import com.tencent.gamelivemedia.rtmpsdk.frame.FrameData;
import com.tencent.gamelivemedia.rtmpsdk.report.TimeBase;

@TargetApi(21)
public class ScreenCapture implements RenderController {
    private final String TAG = "AVTRACE|ScreenCapture";
    private FrameData frameData;
    private Listener captureListener = null;
    private byte[] dataBuffer = null;
    private byte[] extraBuffer = null;
    private boolean captureReady = false;
    private boolean displayCreated = false;
    private boolean pendingStart = true;
    private long timestamp = 0;
    private boolean capturing = false;

    @Override
    public boolean startCapture(RenderController.CaptureCallback callback) {
        // Only a change from not capturing sets pendingStart, so repeated calls change nothing.
        // The method reports success in every case and does not use the callback.
        if (!this.capturing) {
            this.pendingStart = true;
            this.capturing = true;
        }
        return true;
    }

    @Override
    public void stopCapture(RenderController.CaptureCallback callback) {
        // Capture is turned off on the shared encoder before the local flag clears, and the
        // virtual display stays attached.
        EncoderManager.setCaptureEnabled(false);
        this.capturing = false;
        Log.d("AVTRACE|ScreenCapture", "stop");
    }

    @Override
    public void destroy() {
        Log.d("AVTRACE|ScreenCapture", "begin destroy");
        // Only flags and the TimeBase are reset; the encoder and any virtual display made by
        // sendCommand are left to EncoderManager.
        this.captureReady = false;
        this.displayCreated = false;
        TimeBase.release();
        this.capturing = false;
        Log.d("AVTRACE|ScreenCapture", "end destroy");
    }

    @Override
    public void setOnCaptureListener(Listener l) {
        this.captureListener = l;
        Logger2.info("AVTRACE|ScreenCapture", "setOnCaptureListener:" + this.captureListener);
    }

    @Override
    public void sendCommand(final int id, final int flags, Object params) {
        Logger2.info("AVTRACE|ScreenCapture", "ScreenCapture:" + id + "," + flags);
        // Params that are not a MediaProjection fall through to the final log without touching the
        // encoder.
        if (params != null) {
            VirtualDisplay virtualDisplay;
            if (params != null && (params instanceof MediaProjection)) {
                Logger2.info("AVTRACE|ScreenCapture", "new mediaProjection.");
                MediaProjection mediaProjection = (MediaProjection) params;
                if (mediaProjection == null) {
                    Log.e("AVTRACE|ScreenCapture", "media projection is null");
                    return;
                }
                // A stop callback, which only logs, is registered before the display is created.
                mediaProjection.registerCallback(new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        Logger2.info("AVTRACE|ScreenCapture", "media projection stopped.");
                    }
                }, null);
                // Id 998 is the first-time path: startWithListener creates the encoder if needed,
                // installs the frame listener and returns a fresh input surface. For that reason
                // displayCreated is only set here.
                if (998 == id) {
                    Logger2.info("AVTRACE|ScreenCapture", "init virtualDisplay.");
                    virtualDisplay = mediaProjection.createVirtualDisplay("AVTRACE|ScreenCapture-display", RtmpHolder.getVideoConfig().width, RtmpHolder.getVideoConfig().height, 1, 1, EncoderManager.startWithListener(new EncoderManager.FrameListener() {
                        @Override
                        public void onFrame(byte[] buffer) {
                            ScreenCapture.this.onFrameAvailable();
                        }
                    }), null, null);
                    this.displayCreated = true;
                } else {
                    Logger2.info("AVTRACE|ScreenCapture", "reinit virtualDisplay.");
                    // Other ids reuse the encoder's existing input surface. getSurfaceOrNull
                    // yields null when no encoder exists, and the display is then created with no
                    // surface.
                    virtualDisplay = mediaProjection.createVirtualDisplay("AVTRACE|ScreenCapture-display", RtmpHolder.getVideoConfig().width, RtmpHolder.getVideoConfig().height, 1, 1, EncoderManager.getSurfaceOrNull(), null, null);
                }
                // Both paths end by handing the projection together with its display to the
                // encoder manager.
                EncoderManager.attachProjection(mediaProjection, virtualDisplay);
            }
            Logger2.info("AVTRACE|ScreenCapture", "ScreenCapture:OVER");
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void setView(View view) {
    }

    /**
     * One FrameData with frameType 0 and size 0 is created once and passed on every frame
     * callback, so the listener gets a signal rather than pixel data. The buffer from the encoder
     * is ignored.
     */
    private void onFrameAvailable() {
        if (this.frameData == null) {
            this.frameData = new FrameData();
            this.frameData.frameType = 0;
            this.frameData.size = 0;
        }
        if (this.captureListener != null) {
            this.captureListener.onPayload(this.frameData);
        }
    }
}
