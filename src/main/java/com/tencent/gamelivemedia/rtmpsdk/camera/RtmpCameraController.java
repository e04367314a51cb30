/*
 * Two fields hold the state: preview is set by attachPreview and cleared by release, and camera is
 * non-null exactly while a preview runs, which isRunning and configure both read. startCapture
 * opens the first front-facing camera, else camera 0. Any failure falls back to stopCapture, so
 * camera ends null.
 */
package com.tencent.gamelivemedia.rtmpsdk.camera;

import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.interfaces.CameraController;
import com.tencent.gamelivemedia.interfaces.Payload;

import java.io.IOException;

/**
 * Front-camera preview for the anchor's picture: shown in the SurfaceView given to attachPreview
 * between startCapture and stopCapture.
 */
@SuppressWarnings("deprecation")
public class RtmpCameraController implements CameraController {
    private final String TAG = "RtmpCameraController";
    private SurfaceView preview;
    private Camera camera;

    @Override
    public boolean attachPreview(View surfaceView) {
        // Any other View type, including null, is refused, and an earlier preview stays in place.
        if (!(surfaceView instanceof SurfaceView)) {
            return false;
        }
        preview = (SurfaceView) surfaceView;
        return true;
    }

    /**
     * Accepted only while the camera is not running.
     */
    @Override
    public boolean configure(Payload payload) {
        return camera == null;
    }

    @Override
    public void startCapture() {
        // Returns quietly when a camera is already open or no preview is attached, so a second
        // call does not open the camera again.
        if (camera != null || preview == null) {
            return;
        }
        try {
            // Stays 0 when the loop finds no front-facing camera, so a device with only a back
            // camera opens that one.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, "startCapture failed:" + e.getMessage());
            stopCapture();
        }
    }

    @Override
    public boolean isRunning() {
        return camera != null;
    }

    @Override
    public void stopCapture() {
        if (camera != null) {
            camera.stopPreview();
            // Setting camera to null after release makes later stopCapture calls no-ops and lets
            // startCapture open the camera again.
            camera.release();
            camera = null;
        }
    }

    /**
     * Frees the camera, if still open, and lets go of the preview view.
     */
    @Override
    public void release() {
        stopCapture();
        preview = null;
    }
}
