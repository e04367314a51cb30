/*
 * All camera work runs on one lazily created HandlerThread: start posts open() there and stop
 * posts close(), so every Camera call happens on that thread. open picks the preview size nearest
 * the requested landscape size and the narrowest fps range that contains the target, then cycles a
 * single callback buffer. Each preview callback converts the frame into one shared I420 array and
 * draws it only when the device's beauty render is a BeautyRender. stop reports success even when
 * nothing was started.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.mediasdk.common.FrameData;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.BeautyProcessor;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.interfaces.Parameters;
import com.tencent.mediasdk.interfaces.VideoCapture;
import com.tencent.mediasdk.nowsdk.voice.DeviceMgr;
import com.tencent.qt.base.video.AVCEncoder;

import java.util.List;

/**
 * The Now SDK camera: opens the front camera (else the first one) on its own thread at the
 * capture size and frame rate, and turns each NV21 preview into an upright I420 picture for the
 * device's beauty render, which crops it to the live size. start reports through
 * onCaptureSize(cameraId, result) with result 1 on success and 0 on failure.
 */
public class CameraCapture implements VideoCapture {
    private static final String TAG = "AVTrace|CameraCapture";
    /**
     * Requested capture size in landscape order (width is the larger side) and frame rate; these
     * defaults hold until setCaptureParameter changes them.
     */
    private int mWidth = 640;
    private int mHeight = 480;
    private int mFps = 25;
    /**
     * Created on the first start and kept across stop, so a later start reuses the same thread.
     */
    private HandlerThread mThread;
    private Handler mHandler;
    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Stays -1 until open runs; open sets it to the chosen camera, and it stays set after close.
     */
    private int mCameraId = -1;
    /**
     * Conversion target reused for every frame, sized w*h*3/2 for the chosen preview; for example,
     * 640x480 gives 460800 bytes.
     */
    private byte[] mI420;

    /** Logs the cameras the device has. */
    public static void CheckLog() {
        // Throwable is caught, so a camera service error is only logged and never escapes.
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                Logger2.info(TAG, "camera %d facing=%d orientation=%d", i, info.facing, info.orientation);
            }
            Logger2.info(TAG, "camera count=%d", count);
        } catch (Throwable e) {
            Logger2.error(TAG, "camera check failed: %s", String.valueOf(e));
        }
    }

    @Override
    public void setCaptureParameter(Parameters params) {
        // Other Parameters types are ignored, which leaves the current size and rate unchanged.
        if (params instanceof MediaParams.CaptureParameter) {
            MediaParams.CaptureParameter p = (MediaParams.CaptureParameter) params;
            // the camera delivers landscape pictures, the parameters are portrait
            mWidth = Math.max(p.width, p.height);
            mHeight = Math.min(p.width, p.height);
            mFps = p.fps;
        }
    }

    @Override
    public synchronized boolean start(final CaptureListener listener) {
        // The thread starts once; a repeated start posts another open, which returns true at once
        // while the camera is open.
        if (mThread == null) {
            mThread = new HandlerThread("NowCamera");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        // Returns only whether the post was queued; the camera outcome arrives later through the
        // listener on the capture thread.
        return mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = open();
                if (listener != null) {
                    listener.onCaptureSize(mCameraId, ok ? 1 : 0);
                }
            }
        });
    }

    @Override
    public synchronized void stop(final CaptureListener listener) {
        // Never started: there is nothing to close, so success is reported at once on the calling
        // thread.
        if (mHandler == null) {
            if (listener != null) {
                listener.onCaptureSize(mCameraId, 1);
            }
            return;
        }
        // close queues behind any pending open on the same thread, so a stop right after start
        // closes the camera that start opened.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                close();
                if (listener != null) {
                    listener.onCaptureSize(mCameraId, 1);
                }
            }
        });
    }

    private boolean open() {
        // Already open: reports success without reopening and keeps the settings from the first
        // open.
        if (mCamera != null) {
            return true;
        }
        try {
            int count = Camera.getNumberOfCameras();
            if (count <= 0) {
                return false;
            }
            // Defaults to camera 0; the loop switches to the first front-facing camera it finds.
            mCameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCameraId = i;
                    break;
                }
            }
            // Read again so that info describes the chosen camera, not the last one the loop
            // looked at.
            Camera.getCameraInfo(mCameraId, info);
            final boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Sensor orientation in degrees, passed to the conversion to turn each frame upright.
            final int rotation = info.orientation;
            mCamera = Camera.open(mCameraId);
            Camera.Parameters params = mCamera.getParameters();
            // Throws if the list is empty; the catch below then closes and reports failure.
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
            params.setPreviewSize(size.width, size.height);
            params.setPreviewFormat(ImageFormat.NV21);
            // When no range contains the target, the camera keeps its default fps range.
            int[] range = chooseFpsRange(params.getSupportedPreviewFpsRange());
            if (range != null) {
                params.setPreviewFpsRange(range[0], range[1]);
            }
            mCamera.setParameters(params);
            final int w = size.width;
            final int h = size.height;
            // NV21 and I420 both use 12 bits per pixel, so one buffer size fits both.
            mI420 = new byte[w * h * 3 / 2];
            // A texture with name 0 gives the preview an off-screen target, so no view is needed.
            mSurfaceTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mSurfaceTexture);
            // Only one callback buffer exists, so frames that arrive while it is out are dropped
            // by the camera until it is returned below.
            mCamera.addCallbackBuffer(new byte[w * h * 3 / 2]);
            mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    onFrame(data, w, h, rotation, front);
                    // Returning the buffer after processing re-arms the callback; without this
                    // line, frames would stop after the first.
                    camera.addCallbackBuffer(data);
                }
            });
            mCamera.startPreview();
            Logger2.info(TAG, "camera %d started %dx%d", mCameraId, w, h);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "open camera failed: %s", String.valueOf(e));
            // Partial setup is undone, so a failed open holds no camera or texture.
            close();
            return false;
        }
    }

    private void onFrame(byte[] nv21, int w, int h, int rotation, boolean front) {
        // Converts and rotates into the shared mI420, passing 1 for a front camera and 0
        // otherwise.
        AVCEncoder.nv21toi420androtate(mI420, nv21, w, h, rotation, front ? 1 : 0);
        BeautyProcessor beauty = DeviceMgr.instance().getBeautyRender();
        // With any other BeautyProcessor, or none, the converted frame is not drawn.
        if (beauty instanceof BeautyRender) {
            // A 90 or 270 degree turn swaps the sides, so a 640x480 preview is drawn as 480x640.
            boolean portrait = rotation == 90 || rotation == 270;
            ((BeautyRender) beauty).draw(new FrameData(1, mI420, portrait ? h : w, portrait ? w : h, false));
        }
    }

    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // The score is the sum of the width and height differences, and a tie keeps the earlier
        // size; for a 640x480 target, 720x480 (score 80) beats 640x360 (score 120).
        Camera.Size best = sizes.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            int diff = Math.abs(s.width - mWidth) + Math.abs(s.height - mHeight);
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int[] chooseFpsRange(List<int[]> ranges) {
        if (ranges == null) {
            return null;
        }
        // Camera fps ranges are scaled by 1000, so 25 fps becomes 25000.
        int target = mFps * 1000;
        int[] best = null;
        for (int[] r : ranges) {
            // Among the ranges that contain the target, the narrowest wins: [15000,25000] (width
            // 10000) beats [7000,30000] (width 23000).
            if (r[0] <= target && target <= r[1] && (best == null || r[1] - r[0] < best[1] - best[0])) {
                best = r;
            }
        }
        return best;
    }

    private void close() {
        if (mCamera != null) {
            try {
                // The callback is cleared first, so no frame arrives while the camera is torn
                // down.
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                // already stopped
            }
            // The camera is released even when stopping failed, so the device is freed.
            mCamera.release();
            mCamera = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }
}
