/*
 * Runs one camera as a process-wide singleton: callers set size and rate, start it with a facing
 * choice and a state listener, and receive frames through a frame listener until stop. Every
 * camera operation runs as a Runnable on one dedicated handler thread, while the requested
 * settings, the frame listener and the restart flag each have their own lock because callers reach
 * them from other threads. Starting waits for the beauty renderer, builds a SurfaceTexture, opens
 * the requested camera and falls back to the other facing, then applies size, rate, format and
 * focus, and reports a result code on the main looper. Frames arrive either as width*height*3/2
 * byte buffers through the preview callback, throttled and cropped to the requested aspect ratio,
 * or, with retouch enabled, as texture notifications that carry no data. Touch focus areas are
 * mapped through an inverted rotation matrix and cleared again by a delayed task.
 */
package com.tencent.mediasdk.opensdk.camera;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.av.camera.CameraSizeComparator;
import com.tencent.av.sdk.AVUILoopProxy;
import com.tencent.av.utils.QLog;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.tools.TaskScheduler;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.mediasdk.opensdk.BeautyRender2;
import com.tencent.mediasdk.opensdk.ImageConverter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@TargetApi(value = 11)
public class CameraCapture2 implements VideoTypes {
    /**
     * Lazily created shared instance returned by getInstance; the constructor is private, so all
     * callers share one camera state.
     */
    static CameraCapture2 instance;
    /**
     * Static, so it is shared by the whole process; set by the start task for results 0 and 1003
     * and cleared by closeInternal, and a start that finds it true skips reopening.
     */
    static boolean opened = false;

    /**
     * Creates the instance on first call; the second null check inside the class lock stops two
     * first callers from both constructing one.
     */
    public static CameraCapture2 getInstance() {
        if (instance == null)
            synchronized (CameraCapture2.class) {
                if (instance == null) {
                    instance = new CameraCapture2();
                }
            }
        return instance;
    }

    /**
     * Loads default requested settings before any setter or start can compare against them.
     */
    private CameraCapture2() {
        this.settings.applyDefaults();
        QLog.i("AVRoom.ICameraCaptureImpl", 0, "Device_Tag = " + Build.MANUFACTURER + ": " + Build.MODEL + "Rom_Tag = " + Build.VERSION.INCREMENTAL);
    }

    Camera camera = null;
    boolean previewSizeLogged = false;
    boolean started = false;
    int cameraCount = 0;
    /**
     * Reset to -1 by closeInternal.
     */
    volatile int activeCameraId = -1;
    HandlerThread cameraThread = null;
    VideoTypes.FrameCallback frameListener = null;
    VideoTypes.EmptyHolder stateListener = null;
    public final Object initLock = new Object();
    /**
     * Guards frameListener, so a frame callback on the camera thread never calls a listener that
     * stop or setFrameListener is replacing at the same time.
     */
    public final Object frameLock = new Object();
    /**
     * Guards the compare-and-update of settings in setCaptureFps and setCaptureSize, so each
     * change is detected once.
     */
    public final Object settingLock = new Object();
    /**
     * Guards restarting, which start sets when the camera thread already exists and the stop task
     * clears.
     */
    public final Object flagLock = new Object();
    /**
     * Last measured delivery rate; it starts at fpsThreshold, which is not above the threshold, so
     * throttling stays off until a measurement exceeds it.
     */
    private int currentFps = fpsThreshold;
    volatile boolean restarting = false;
    int[] textureIds = new int[1];
    /**
     * Either created here on a generated GL texture or taken from the beauty renderer, depending
     * on the retouch switch.
     */
    SurfaceTexture surfaceTexture = null;
    /**
     * Callback buffer sized by setCaptureSizeInternal; while non-null, buffered preview callbacks
     * are used and the buffer is handed back to the camera after every frame.
     */
    byte[] previewBuffer = null;
    /**
     * Rate statics in the camera's fps*1000 units and plain fps; setCaptureFpsInternal rewrites
     * all three together, e.g. 30 fps gives 30000, 30 and 32.
     */
    private static int fpsRangeTarget = 25000;
    private static int fpsTarget = 25;
    /**
     * Throttling only engages while the measured rate is above this value, which is the requested
     * fps plus 2.
     */
    private static int fpsThreshold = 27;
    String focusMode = null;
    /**
     * What callers asked for; currentParams holds what the opened camera actually delivers and is
     * null while closed.
     */
    VideoTypes.VideoConfig settings = new VideoTypes.VideoConfig();
    VideoTypes.VideoConfig currentParams = null;
    private Handler handler = null;
    ImageConverter.RawImage watermark = null;
    boolean useWatermark = false;
    /**
     * Rotations in quarter turns; openFrontCamera and openBackCamera multiply them by 90 to build
     * the matrix used for focus areas, so the front default of 2 is 180 degrees.
     */
    private int frontRotation = 2;
    private int backRotation = 0;
    /**
     * Inverse of the sensor rotation, used by setFocusArea to map a touch rectangle into camera
     * coordinates.
     */
    private Matrix invertedMatrix;
    private BeautyRender2 beautyRenderer;
    final long timeoutMs = 2000L;
    long frameStartTime = 0L;
    int frameIndex = 0;
    /**
     * Reused crop target for frames whose aspect ratio differs from the requested one; reallocated
     * only when the cropped size changes.
     */
    byte[] scaledBuffer = null;
    /**
     * Throttle state: start of the current pacing window, and frames counted since then.
     */
    private long lastFrameMillis = 0L;
    /**
     * Sleep statistics for the log, reset each time a rate measurement is taken.
     */
    int sleepCount = 0;
    long sleepTotalMs = 0L;
    private int frameCounter = 0;
    /**
     * Gate for the periodic rate measurement in throttleFrameRate, constructed with 4000.
     */
    private Logger2.CountingRateLimiter fpsCounter = new Logger2.CountingRateLimiter(4000);

    /**
     * Must run on the camera thread before a camera is opened; leaves surfaceTexture null when the
     * renderer has none, which start reports as result 1.
     */
    private void setupSurfaceTexture() {

        // Without retouch, a fresh GL texture backs the SurfaceTexture and frames are read through
        // the byte-array preview callback instead.
        if (Build.VERSION.SDK_INT >= 11 && !VideoConfigLoader.isPtuRetouchEnabled()) {
            GLES20.glGenTextures(textureIds.length, textureIds, 0);
            surfaceTexture = new SurfaceTexture(textureIds[0]);
        } else if (VideoConfigLoader.isPtuRetouchEnabled() && surfaceTexture == null) {
            surfaceTexture = beautyRenderer.getSurfaceTexture();
            if (surfaceTexture == null) {
                Logger2.error("AVRoom.ICameraCaptureImpl", "openCamera, Ptu beautyRender init but surface is null");
                return;
            }
            // Frames stay on the renderer's texture, so this listener forwards only the
            // dimensions, rotation and format with a null data array.
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                private Logger2.CountingRateLimiter frameRateLimiter;

                {
                    this.frameRateLimiter = new Logger2.CountingRateLimiter(4000);
                }

                @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    // Paces delivery before taking frameLock, so a sleep here never blocks a
                    // listener change.
                    CameraCapture2.this.throttleFrameRate();
                    synchronized (CameraCapture2.this.frameLock) {
                        if (CameraCapture2.this.frameListener != null) {
                            if (this.frameRateLimiter.tryAcquire()) {
                                Logger2.info("AVRoom.ICameraCaptureImpl", "onPreviewFrame fps=%d", this.frameRateLimiter.fpsAndReset(), Integer.valueOf(CameraCapture2.this.sleepCount), Long.valueOf(CameraCapture2.this.sleepTotalMs));
                                // Shares these counters with throttleFrameRate, so whichever logs
                                // first clears them.
                                CameraCapture2.this.sleepCount = 0;
                                CameraCapture2.this.sleepTotalMs = 0L;
                            }
                            CameraCapture2.this.frameListener.onFrame(CameraCapture2.this.currentParams.rotation, null, CameraCapture2.this.currentParams.width, CameraCapture2.this.currentParams.height, CameraCapture2.this.currentParams.format);
                        }
                    }
                }
            });
        }
    }

    /**
     * A SurfaceTexture taken from the renderer is left alone and only the field-created texture is
     * released along with its GL texture name.
     */
    private void releaseSurfaceTexture() {
        if (this.surfaceTexture != null) {
            if (!VideoConfigLoader.isPtuRetouchEnabled()) {
                this.surfaceTexture.release();
                this.surfaceTexture = null;
                GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
                return;
            } else {
                return;
            }
        }
        QLog.d("AVRoom.ICameraCaptureImpl", 0, "CameraCapture initial failed. android version is " + Build.VERSION.SDK_INT);
    }

    /**
     * Returns null below API 11, which makes openFrontCamera report failure.
     */
    private Camera createCamera() {
        if (isSdkAtLeastHoneycomb()) {
            return openFrontFacingCamera();
        }
        return null;
    }

    /**
     * Front facing is CameraInfo.facing == 1. It returns null when no camera is reported. Every
     * front-facing index is tried in turn until one opens.
     */
    private Camera openFrontFacingCamera() {
        // On any reflective exception the catch blocks below return whatever camera had already
        // been opened, so a later failure does not lose an open camera.
        Camera camera1 = null;
        try {
            Class<?> cClass = Class.forName("android.hardware.Camera");
            // Counts once and caches the result; getNumberOfCameras returns 1 if the query itself
            // fails.
            if (this.cameraCount == 0) {
                this.cameraCount = getNumberOfCameras();
            }
            if (this.cameraCount >= 1) {
                Class<?> infoClass = Class.forName("android.hardware.Camera$CameraInfo");
                Object info = null;
                if (infoClass != null) {
                    // A single CameraInfo object is refilled by getCameraInfo for each index.
                    info = infoClass.newInstance();
                }
                Field field = null;
                if (info != null) {
                    field = info.getClass().getField("facing");
                }
                Method method = cClass.getMethod("getCameraInfo", Integer.TYPE, infoClass);
                if (method != null && infoClass != null && field != null) {
                    // keeps the first front-facing camera that opens; failures below return it as well
                    for (int i = 0; i < this.cameraCount; i++) {
                        method.invoke(null, Integer.valueOf(i), info);
                        if (camera1 == null && field.getInt(info) == 1) {
                            try {
                                Method method2 = cClass.getMethod("open", Integer.TYPE);
                                if (method2 != null) {
                                    camera1 = (Camera) method2.invoke(null, Integer.valueOf(i));
                                }
                            } catch (RuntimeException e) {
                                if (QLog.isColorLevel()) {
                                    QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera", e);
                                }
                                camera1 = null;
                            }
                        }
                    }
                    return camera1;
                }
                camera1 = null;
                return camera1;
            }
            return null;
        } catch (SecurityException e3) {
            if (QLog.isColorLevel()) {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera SecurityException", e3);
            }
            return camera1;
        } catch (InstantiationException e4) {
            if (QLog.isColorLevel()) {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera InstantiationException", e4);
            }
            return camera1;
        } catch (InvocationTargetException e5) {
            if (QLog.isColorLevel()) {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera InvocationTargetException", e5);
            }
            return camera1;
        } catch (IllegalAccessException e6) {
            if (QLog.isColorLevel()) {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera IllegalAccessException", e6);
            }
            return camera1;
        } catch (NoSuchFieldException e7) {
            if (QLog.isColorLevel()) {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera NoSuchFieldException", e7);
            }
            return camera1;
        } catch (NoSuchMethodException e8) {
            if (QLog.isColorLevel()) {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera NoSuchMethodException", e8);
            }
            return camera1;
        } catch (ClassNotFoundException e9) {
            if (QLog.isColorLevel()) {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera ClassNotFoundException", e9);
            }
            return camera1;
        } catch (Exception e10) {
            if (QLog.isColorLevel()) {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "openFrontFacingCamera", e10);
            }
            return camera1;
        }
    }

    /**
     * Sorts the list in place with CameraSizeComparator, then walks it; the first size at least i
     * wide and i2 high is kept as a fallback, and the walk stops at the first large-enough size
     * with exactly the requested aspect ratio. Returns null when no size is large enough.
     */
    private Camera.Size findClosestPreviewSize(List<Camera.Size> list, int i, int i2) {
        Camera.Size size;
        Camera.Size size2 = null;
        if (list != null) {
            Collections.sort(list, new CameraSizeComparator());
            Camera.Size size3 = null;
            Iterator<Camera.Size> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    size = null;
                    break;
                }
                size = it.next();
                // E.g. a request of 640x360: 800x600 is large enough but 800*360=288000 differs
                // from 600*640=384000, while 1280x720 gives 460800 on both sides and ends the
                // walk.
                if (size.width >= i && size.height >= i2) {
                    if (size3 == null) {
                        QLog.i("AVRoom.ICameraCaptureImpl", 0, "better size width: " + size.width + "height: " + size.height);
                        size3 = size;
                    }
                    // Cross-multiplied in long to compare aspect ratios without division or int
                    // overflow.
                    if ((long) size.width * i2 == (long) size.height * i) {
                        QLog.i("AVRoom.ICameraCaptureImpl", 0, "best size width: " + size.width + "height: " + size.height + "w*h1: " + ((long) size.width * i2) + "w*h2: " + ((long) size.height * i));
                        break;
                    }
                }
            }
            // size is null only when the walk ran off the end, so the first large-enough size, or
            // null, is used.
            if (size == null) {
                if (size3 != null) {
                    size = size3;
                } else {
                    size = size2;
                }
            }
            return size;
        }
        return null;
    }

    /**
     * An exact width and height match wins; otherwise the choice is delegated to
     * findClosestPreviewSize. The list must be non-null, since it is iterated for logging first.
     */
    private Camera.Size getOptimalEqualPreviewSize(List<Camera.Size> list, int i, int i2) {
        QLog.d("AVRoom.ICameraCaptureImpl", 0, "getOptimalEqualPreviewSize enter, w= " + i + ",h=" + i2);
        // Lists the supported sizes only once per instance to keep the log short.
        if (!this.previewSizeLogged) {
            String str = "previewSizeList{";
            for (Camera.Size size : list) {
                str = str + String.format("(%d, %d),", Integer.valueOf(size.width), Integer.valueOf(size.height));
            }
            QLog.i("AVRoom.ICameraCaptureImpl", 1, str + "}");
            this.previewSizeLogged = true;
        }
        // A 640x368 request is searched for as 640x480, for both the exact and the closest search.
        if (i == 640 && i2 == 368) {
            i2 = 480;
        }
        Iterator<Camera.Size> it2 = list.iterator();
        while (it2.hasNext()) {
            Camera.Size next = it2.next();
            if (next.width == i && next.height == i2) {
                if (QLog.isColorLevel()) {
                    QLog.d("AVRoom.ICameraCaptureImpl", 0, "previewsize ,w= " + i + ",h=" + i2);
                }
                return next;
            }
        }
        return findClosestPreviewSize(list, i, i2);
    }

    /**
     * The format reported with every frame comes from here; the argument does not affect the
     * stored value.
     */
    private void setPreviewFormat(int i) {
        this.currentParams.format = 17;
    }

    /**
     * Must run on the camera thread with an open camera; it also rewrites the shared rate statics
     * used by throttleFrameRate. Without the recording-hint switch the widest supported range is
     * used; with it, a range is picked by its bounds, then chooseFpsRange may replace it and the
     * recording hint and video size are set.
     */
    private void setCaptureFpsInternal(int i) throws RuntimeException {
        int i2 = 0;
        QLog.i("AVRoom.ICameraCaptureImpl", 1, "setCaptrueFpsInternal| fps =" + i);
        this.currentParams.fps = i;
        fpsRangeTarget = i * 1000;
        fpsTarget = i;
        fpsThreshold = i + 2;
        Camera.Parameters parameters = this.camera.getParameters();
        List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
        if (supportedPreviewFpsRange.size() > 0) {
            int i3 = 0;
            for (int i4 = 0; i4 < supportedPreviewFpsRange.size(); i4++) {
                Logger2.info("AVRoom.ICameraCaptureImpl", "list fps range: " + supportedPreviewFpsRange.get(i4)[0] + ", " + supportedPreviewFpsRange.get(i4)[1]);
            }
            int i5 = -1;
            if (!VideoConfigLoader.isUseRecordingHint()) {
                // pick the widest supported range
                for (int i6 = 0; i6 < supportedPreviewFpsRange.size(); i6++) {
                    // Width of a range; strict comparison keeps the first of equal widths, e.g.
                    // (15000,30000),(30000,30000),(7000,30000) give 15000, 0 and 23000 and select
                    // 7000..30000.
                    int i7 = supportedPreviewFpsRange.get(i6)[1] - supportedPreviewFpsRange.get(i6)[0];
                    if (i7 > i5) {
                        i2 = supportedPreviewFpsRange.get(i6)[0];
                        i3 = supportedPreviewFpsRange.get(i6)[1];
                        i5 = i7;
                    }
                }
            } else {
                int i8 = -1;
                int i9 = -1;
                for (int i10 = 0; i10 < supportedPreviewFpsRange.size(); i10++) {
                    // Looks for the range whose minimum is at or above the target and closest to
                    // it; e.g. target 25000 with (15000,30000),(30000,30000) selects index 1.
                    int i11 = supportedPreviewFpsRange.get(i10)[0] - fpsRangeTarget;
                    if (i11 >= 0 && (i8 > i11 || i8 < 0)) {
                        i8 = i11;
                        i9 = i10;
                    }
                    QLog.i("AVRoom.ICameraCaptureImpl", 1, String.format("setCaptrueFpsInternal| fpsList[%d] = (%d, %d) ", Integer.valueOf(i10), Integer.valueOf(supportedPreviewFpsRange.get(i10)[0]), Integer.valueOf(supportedPreviewFpsRange.get(i10)[1])));
                }
                // No minimum reaches the target, so the range whose maximum is nearest the target
                // wins, keeping the earliest on ties.
                if (i9 == -1) {
                    i9 = 0;
                    int abs = Math.abs(supportedPreviewFpsRange.get(0)[1] - fpsRangeTarget);
                    for (int i12 = 1; i12 < supportedPreviewFpsRange.size(); i12++) {
                        int abs2 = Math.abs(supportedPreviewFpsRange.get(i12)[1] - fpsRangeTarget);
                        if (abs > abs2) {
                            i9 = i12;
                            abs = abs2;
                        }
                    }
                }
                i3 = supportedPreviewFpsRange.get(i9)[1];
                int i13 = supportedPreviewFpsRange.get(i9)[0];
                try {
                    // chooseFpsRange receives the plain fps value; its result only replaces the
                    // choice when its maximum reaches fpsRangeTarget.
                    int[] iArrSelectFpsRange = chooseFpsRange(supportedPreviewFpsRange, fpsTarget);
                    if (iArrSelectFpsRange != null && iArrSelectFpsRange.length >= 2) {
                        Logger2.info("AVRoom.ICameraCaptureImpl", "setParamsPreviewFps fps range: " + iArrSelectFpsRange[0] + ", " + iArrSelectFpsRange[1]);
                        if (iArrSelectFpsRange[1] >= fpsRangeTarget) {
                            i3 = iArrSelectFpsRange[1];
                            i13 = iArrSelectFpsRange[0];
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The video size is taken from currentParams, so setCaptureSizeInternal must run
                // first, as the start task does.
                parameters.set("video-size", this.currentParams.width + "x" + this.currentParams.height);
                parameters.setRecordingHint(true);
                i2 = i13;
            }
            // A zero bound means no usable range was selected, so the camera's current range is
            // kept.
            if (i2 != 0 && i3 != 0) {
                parameters.setPreviewFpsRange(i2, i3);
                QLog.i("AVRoom.ICameraCaptureImpl", 1, "fps range: " + i2 + ", " + i3);
                Logger2.info("AVRoom.ICameraCaptureImpl", "fps range: " + i2 + ", " + i3);
            }
            Logger2.debug("AVRoom.ICameraCaptureImpl", "fps range: " + i2 + ", " + i3);
        }
        // Applied even when no range list exists; a rejected parameter set is logged rather than
        // thrown, so the preview restart that follows still runs.
        try {
            this.camera.setParameters(parameters);
        } catch (Exception e2) {
            QLog.i("AVRoom.ICameraCaptureImpl", 0, "setCaptrueFpsInternal| exception", e2);
            Logger2.error("AVRoom.ICameraCaptureImpl", "setCaptrueFpsInternal| exception", e2);
        }
    }

    /**
     * Only a changed value triggers work, and only when the camera is open; the new rate is
     * applied on the camera thread by stopping the preview, reconfiguring and restarting it.
     * Before start the value is just stored for the next start.
     */
    public void setCaptureFps(final int fps) {
        int i = 1;
        com.tencent.component.core.log.Logger2.info("AVRoom.ICameraCaptureImpl", "setCapture fps: " + fps);
        QLog.d("AVRoom.ICameraCaptureImpl", 1, "setCapture fps: " + fps);
        synchronized (this.settingLock) {
            if (this.settings.fps != fps) {
                this.settings.fps = fps;
            } else {
                i = 0;
            }
        }
        if (i != 0 && this.handler != null && this.camera != null) {
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (CameraCapture2.this.camera != null) {
                        try {
                            // Detaches whichever callback mode was attached, so no frame arrives
                            // while parameters change.
                            if (CameraCapture2.this.previewBuffer != null) {
                                CameraCapture2.this.camera.setPreviewCallbackWithBuffer(null);
                            } else {
                                CameraCapture2.this.camera.setPreviewCallback(null);
                            }
                            CameraCapture2.this.camera.stopPreview();
                            CameraCapture2.this.setCaptureFpsInternal(fps);
                            CameraCapture2.this.startPreviewWithCallback();
                        } catch (Exception e) {
                            QLog.d("AVRoom.ICameraCaptureImpl", 0, "setCameraParaDynamic error", e);
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * With retouch enabled no preview callback is attached, because frames are announced through
     * the SurfaceTexture listener instead.
     */
    protected void startPreviewWithCallback() {
        if (!VideoConfigLoader.isPtuRetouchEnabled()) {
            if (this.previewBuffer != null) {
                // The buffer has to be queued before buffered callbacks can deliver anything;
                // onPreviewFrame queues it again after each frame.
                this.camera.addCallbackBuffer(this.previewBuffer);
                this.camera.setPreviewCallbackWithBuffer(this.previewCallback);
            } else {
                this.camera.setPreviewCallback(this.previewCallback);
            }
        }
        this.camera.startPreview();
    }

    /**
     * Same flow as setCaptureFps: the change is recorded under settingLock and applied on the
     * camera thread by restarting the preview, only when the size differs and the camera is open.
     */
    public void setCaptureSize(final int width, final int height) {
        boolean b = true;
        com.tencent.component.core.log.Logger2.info("AVRoom.ICameraCaptureImpl", "setCaptrueSize width: " + width + " height: " + height);
        QLog.i("AVRoom.ICameraCaptureImpl", 1, "setCaptrueSize width: " + width + " height: " + height);
        synchronized (this.settingLock) {
            if (this.settings.width != width || this.settings.height != height) {
                this.settings.width = width;
                this.settings.height = height;
            } else {
                b = false;
            }
        }
        if (b && this.handler != null && this.camera != null) {
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (CameraCapture2.this.camera != null) {
                        try {
                            if (CameraCapture2.this.previewBuffer != null) {
                                CameraCapture2.this.camera.setPreviewCallbackWithBuffer(null);
                            } else {
                                CameraCapture2.this.camera.setPreviewCallback(null);
                            }
                            CameraCapture2.this.camera.stopPreview();
                            CameraCapture2.this.setCaptureSizeInternal(width, height);
                            CameraCapture2.this.startPreviewWithCallback();
                        } catch (Exception e) {
                            QLog.d("AVRoom.ICameraCaptureImpl", 0, "setCameraParaDynamic error", e);
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks a supported preview size for the request, applies it with zoom reset to 0, then reads
     * back the size the camera actually reports, so frames are sized from currentParams rather
     * than from the request.
     */
    private void setCaptureSizeInternal(final int i, final int i2) throws RuntimeException {
        if (this.camera == null) {
            QLog.d("AVRoom.ICameraCaptureImpl", 0, "openCamera camera == null");
            return;
        }
        Camera.Parameters parameters = null;
        try {
            parameters = this.camera.getParameters();
        } catch (Exception e) {
            QLog.d("AVRoom.ICameraCaptureImpl", 0, "getParameters exception", e);
        }
        if (parameters == null) {
            QLog.d("AVRoom.ICameraCaptureImpl", 0, "getParameters parameters == null ");
            return;
        }
        try {
            // Calls getSupportedPreviewSizes reflectively; any failure leaves currentParams' size
            // unchanged and the method continues with it.
            Method method = parameters.getClass().getMethod("getSupportedPreviewSizes");
            if (method != null) {
                List<Camera.Size> list = (List) method.invoke(parameters, (Object[]) null);
                if (list != null) {
                    Camera.Size optimalEqualPreviewSize = getOptimalEqualPreviewSize(list, i, i2);
                    if (optimalEqualPreviewSize != null) {
                        this.currentParams.width = optimalEqualPreviewSize.width;
                        this.currentParams.height = optimalEqualPreviewSize.height;
                    } else {
                        // No suitable size means the request is too large for every supported
                        // size, so 640x480 is used.
                        this.currentParams.width = 640;
                        this.currentParams.height = 480;
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Three specific models from one manufacturer are forced to 320x240 whatever size was
        // chosen.
        boolean zEqualsIgnoreCase = Build.MANUFACTURER.equalsIgnoreCase("samsung");
        if ((zEqualsIgnoreCase && Build.MODEL.equalsIgnoreCase("GT-I9003")) || ((zEqualsIgnoreCase && Build.MODEL.equalsIgnoreCase("GT-I9220")) || (zEqualsIgnoreCase && Build.MODEL.equalsIgnoreCase("GT-I7000")))) {
            this.currentParams.width = 320;
            this.currentParams.height = 240;
        }
        parameters.setPreviewSize(this.currentParams.width, this.currentParams.height);
        Logger2.info("AVRoom.ICameraCaptureImpl", "camera default zoom:%d", Integer.valueOf(parameters.getZoom()));
        parameters.setZoom(0);
        try {
            this.camera.setParameters(parameters);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            // Reads back the size the driver reports, so currentParams matches what the camera
            // delivers, then applies the same parameters again.
            Camera.Parameters parameters2 = this.camera.getParameters();
            if (parameters2 != null) {
                this.currentParams.width = parameters2.getPreviewSize().width;
                this.currentParams.height = parameters2.getPreviewSize().height;
            }
            this.camera.setParameters(parameters);
        } catch (Exception e4) {
            e4.printStackTrace();
        } finally {
            // Runs even when the steps above throw, so the buffer always matches currentParams;
            // e.g. 640x480 gives 640*480*3/2 = 460800 bytes.
            this.previewBuffer = new byte[((this.currentParams.width * this.currentParams.height) * 3) / 2];
        }
        QLog.i("AVRoom.ICameraCaptureImpl", 1, "setCaptrueSizeInternal width:" + this.currentParams.width + "height:" + this.currentParams.height);
    }

    private boolean isSdkAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * Opens through createCamera and on success prepares currentParams with rotation 0, the value
     * frames report for the front camera, and the inverted focus matrix from frontRotation.
     */
    private boolean openFrontCamera() {
        boolean z = false;
        this.camera = createCamera();
        if (this.camera == null) {
            if (QLog.isColorLevel()) {
                QLog.d("AVRoom.ICameraCaptureImpl", 0, "openFrontCamera camera == null");
            }
        } else {
            // Fills in 2 if no camera count has been recorded yet.
            if (this.cameraCount == 0) {
                this.cameraCount = 2;
            }
            this.currentParams = new VideoTypes.VideoConfig();
            this.currentParams.rotation = 0;
            Matrix matrix = new Matrix();
            matrix.postRotate(this.frontRotation * 90);
            this.invertedMatrix = new Matrix();
            matrix.invert(this.invertedMatrix);
            if (QLog.isColorLevel()) {
                QLog.i("AVRoom.ICameraCaptureImpl", 0, "openFrontCamera success");
            }
            z = true;
        }
        return z;
    }

    /**
     * Camera.open() opens the first back-facing camera and returns null when the device has none;
     * on success currentParams gets rotation 1 and the matrix is built from backRotation.
     */
    private boolean openBackCamera() {
        try {
            this.camera = Camera.open();
        } catch (Exception e) {
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
            if (QLog.isColorLevel()) {
                QLog.i("AVRoom.ICameraCaptureImpl", 0, "openBackCamera exception" + e.getStackTrace());
            }
            return false;
        }
        if (this.camera == null) {
            return false;
        }
        this.currentParams = new VideoTypes.VideoConfig();
        this.currentParams.rotation = 1;
        Matrix matrix = new Matrix();
        matrix.postRotate(this.backRotation * 90);
        this.invertedMatrix = new Matrix();
        matrix.invert(this.invertedMatrix);
        if (QLog.isColorLevel()) {
            QLog.i("AVRoom.ICameraCaptureImpl", 0, "openBackCamera success");
        }
        return true;
    }

    /**
     * Takes quarter turns; it affects only the matrix built the next time the camera opens.
     */
    public void setFrontRotation(int i) {
        this.frontRotation = i;
    }

    public void setBackRotation(int i) {
        this.backRotation = i;
    }

    /**
     * Must be called before start and stop, which call the renderer without a null check.
     */
    public void setBeautyRenderer(BeautyRender2 beautyRender) {
        this.beautyRenderer = beautyRender;
    }

    /**
     * Returns at once and does the work on the camera thread; the callback receives facingMode and
     * a result code on the main looper: 0 opened, 1003 already open, 1 failed. facingMode 0 tries
     * the front camera first, any other value the back camera first, each with the other as
     * fallback.
     */
    public void start(final int facingMode, final StateListener callback) {
        QLog.i("AVRoom.ICameraCaptureImpl", 1, "start begin.");
        this.beautyRenderer.create();
        if (this.useWatermark) {
            this.watermark = ImageConverter.loadYuvFromFile(ImageConverter.DATA_DIR + "1.png");
        }
        String str = null;
        this.focusMode = str;
        // The camera thread is created once and reused; a later start only marks a restart.
        if (this.cameraThread == null) {
            this.cameraThread = new HandlerThread("CAMERA");
            this.cameraThread.start();
            this.handler = new Handler(this.cameraThread.getLooper());
        } else {
            synchronized (this.flagLock) {
                this.restarting = true;
            }
        }
        this.settings.rotation = facingMode;
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                QLog.i("AVRoom.ICameraCaptureImpl", 1, "start run.");
                // Blocks the camera thread, polling every 300 ms, until the renderer reports
                // ready; an interrupt ends the wait and opening proceeds anyway.
                while (!CameraCapture2.this.beautyRenderer.isReady()) {
                    Logger2.info("AVRoom.ICameraCaptureImpl", "wait for beautyRender.isInitialed");
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                int resultCode = -1;
                // A camera already open is kept as it is and reported as 1003 without applying the
                // new settings.
                if (CameraCapture2.opened) {
                    resultCode = 1003;
                } else {
                    CameraCapture2.this.setupSurfaceTexture();
                    if (CameraCapture2.this.surfaceTexture == null) {
                        QLog.d("AVRoom.ICameraCaptureImpl", 0, "openCamera mSurfaceTexture == null");
                        resultCode = 1;
                    } else {
                        if (CameraCapture2.this.cameraCount == 0) {
                            CameraCapture2.this.cameraCount = CameraCapture2.this.getNumberOfCameras();
                        }
                        if (CameraCapture2.this.settings.rotation == 0) {
                            if (!CameraCapture2.this.openFrontCamera() && !CameraCapture2.this.openBackCamera()) {
                                QLog.d("AVRoom.ICameraCaptureImpl", 0, "openCamera failed");
                            }
                        } else if (!CameraCapture2.this.openBackCamera() && !CameraCapture2.this.openFrontCamera()) {
                            QLog.d("AVRoom.ICameraCaptureImpl", 0, "openCamera failed");
                        }
                        if (CameraCapture2.this.camera == null) {
                            QLog.d("AVRoom.ICameraCaptureImpl", 0, "openCamera camera == null");
                            resultCode = 1;
                        } else {
                            try {
                                // Order matters: the texture target is set before the preview
                                // starts, size before fps because the fps step reads the chosen
                                // size, and the preview is started before focus is configured.
                                CameraCapture2.this.camera.setPreviewTexture(CameraCapture2.this.surfaceTexture);
                                CameraCapture2.this.setCaptureSizeInternal(CameraCapture2.this.settings.width, CameraCapture2.this.settings.height);
                                CameraCapture2.this.setCaptureFpsInternal(CameraCapture2.this.settings.fps);
                                CameraCapture2.this.setPreviewFormat(CameraCapture2.this.settings.format);
                                CameraCapture2.this.startPreviewWithCallback();
                                CameraCapture2.this.setFocusArea(null);
                                resultCode = 0;
                            } catch (Exception e2) {
                                QLog.d("AVRoom.ICameraCaptureImpl", 0, "setPreviewDisplay error", e2);
                                e2.printStackTrace();
                                CameraCapture2.this.camera.release();
                                CameraCapture2.this.camera = null;
                                CameraCapture2.this.releaseSurfaceTexture();
                                resultCode = 1;
                            }
                        }
                    }
                }
                boolean z2 = true;
                // Only 0 and 1003 leave opened true; failure clears it so a later start tries
                // again.
                if (resultCode != 0 && resultCode != 1003) {
                    z2 = false;
                }
                CameraCapture2.opened = z2;
                if (callback != null) {
                    AVUILoopProxy.postTaskToMainLooper(new CallbackTask(facingMode, resultCode, callback));
                }
                QLog.i("AVRoom.ICameraCaptureImpl", 1, "start end.");
            }
        });
    }

    /**
     * Does nothing until start has created the handler. Defaults are restored and the renderer
     * destroyed at once on the calling thread, while closing the camera is queued behind any
     * pending camera work.
     */
    public void stop(final StateListener callback) {
        if (this.handler != null) {
            QLog.i("AVRoom.ICameraCaptureImpl", 1, "stop begin");
            this.settings.applyDefaults();
            this.beautyRenderer.destroy();
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    QLog.i("AVRoom.ICameraCaptureImpl", 1, "stop run");
                    int r = -1;
                    // Captured before closeInternal clears currentParams, so the callback can
                    // report which facing was closed, or -1 if none.
                    if (CameraCapture2.this.currentParams != null) {
                        r = CameraCapture2.this.currentParams.rotation;
                    }
                    synchronized (CameraCapture2.this.frameLock) {
                        // Cleared before closing so no further frames reach the old listener;
                        // setFrameListener has to be called again after the next start.
                        CameraCapture2.this.frameListener = null;
                    }
                    CameraCapture2.this.closeInternal();
                    // Cleared even when the texture came from the renderer and was not released,
                    // so the next start fetches it afresh.
                    CameraCapture2.this.surfaceTexture = null;
                    synchronized (CameraCapture2.this.flagLock) {
                        if (!CameraCapture2.this.restarting) {
                        }
                        CameraCapture2.this.restarting = false;
                    }
                    if (callback != null) {
                        AVUILoopProxy.postTaskToMainLooper(new CallbackTask(r, 0, callback));
                    }
                    QLog.i("AVRoom.ICameraCaptureImpl", 1, "stop end.");
                }
            });
        }
    }

    /**
     * Requires a handler, which exists only after the first start; the public callers check for it
     * first, and start creates it before posting.
     */
    private void post(Runnable r) {
        handler.post(r);
    }

    /**
     * Must run on the camera thread. It returns early unless a camera is held and opened is set,
     * and otherwise tears down in order: callback, preview texture, preview, camera, then the
     * surface texture and the open state.
     */
    void closeInternal() {
        QLog.i("AVRoom.ICameraCaptureImpl", 1, "closeInternal begin.");
        if (this.camera == null || !opened) {
            if (QLog.isColorLevel()) {
                QLog.d("AVRoom.ICameraCaptureImpl", 0, "Camera not open.");
                return;
            }
            return;
        }
        if (this.previewBuffer != null) {
            this.camera.setPreviewCallbackWithBuffer(null);
            this.previewBuffer = null;
        } else {
            this.camera.setPreviewCallback(null);
        }
        try {
            this.camera.setPreviewTexture(null);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.error("AVRoom.ICameraCaptureImpl", e.getMessage());
        }
        this.camera.stopPreview();
        this.camera.release();
        this.camera = null;
        releaseSurfaceTexture();
        opened = false;
        this.currentParams = null;
        this.activeCameraId = -1;
        QLog.i("AVRoom.ICameraCaptureImpl", 1, "closeInternal end.");
    }

    /**
     * Called for every frame before delivery. While the measured rate is above fpsThreshold it
     * sleeps to pace frames at currentParams.fps, counting frames against a window that restarts
     * after fps frames.
     */
    public void throttleFrameRate() {
        if (this.currentFps > fpsThreshold && this.currentParams != null) {
            // Frame period in ms; e.g. 25 fps gives 40, so the third frame of a window arriving
            // 100 ms after the window start sleeps 3*40-100 = 20 ms.
            long j = 1000 / this.currentParams.fps;
            long jCurrentTimeMillis = System.currentTimeMillis() - this.lastFrameMillis;
            this.frameCounter++;
            if (jCurrentTimeMillis < this.frameCounter * j && jCurrentTimeMillis >= 0) {
                long j2 = (this.frameCounter * j) - jCurrentTimeMillis;
                // A shortfall of a whole period or more is not slept off, so a single call never
                // sleeps a full frame.
                if (j2 < 0 || j2 >= j) {
                    j2 = 0;
                }
                try {
                    Thread.sleep(j2);
                    this.sleepCount++;
                    this.sleepTotalMs = j2 + this.sleepTotalMs;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After a full second's worth of frames the window restarts from the current time.
            if (this.currentParams != null && this.frameCounter >= this.currentParams.fps) {
                this.lastFrameMillis = System.currentTimeMillis();
                this.frameCounter = 0;
            }
        }
        // Takes a rate measurement only when the limiter grants one and resets the sleep
        // statistics.
        if (this.fpsCounter.tryAcquire()) {
            this.currentFps = this.fpsCounter.fpsAndReset();
            Logger2.info("AVRoom.ICameraCaptureImpl", "onPreviewFrame fps=%d, sleepCount=%d, sleepTimeTotal=%d", Integer.valueOf(this.currentFps), Integer.valueOf(this.sleepCount), Long.valueOf(this.sleepTotalMs));
            // If frames had to be slept and the rate still reached about the target, currentFps is
            // pushed above the threshold so throttling stays on for the next window.
            if (this.sleepCount > 0 && this.currentFps >= fpsTarget - 1) {
                this.currentFps = fpsThreshold + 1;
            }
            this.sleepCount = 0;
            this.sleepTotalMs = 0L;
        }
    }

    /**
     * Replaces the receiver of frames under frameLock; null stops delivery.
     */
    public void setFrameListener(VideoTypes.FrameCallback listener) {
        synchronized (this.frameLock) {
            this.frameListener = listener;
        }
    }

    /**
     * Reads the count reflectively and falls back to 1 on any failure.
     */
    public int getNumberOfCameras() {
        int result = 1;
        try {
            int number = Integer.parseInt(Class.forName("android.hardware.Camera").getMethod("getNumberOfCameras").invoke(null, new Object[0]).toString());
            return number;
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                QLog.d("AVRoom.ICameraCaptureImpl", 0, "GetNumberOfCamera", e);
                return result;
            }
            return result;
        }
    }

    /**
     * Runs on the camera thread. touchArea null only sets up focus; a rectangle also becomes the
     * focus and metering area, and a reset task clears the areas 10 s after the last call.
     */
    public void setFocusArea(final Rect touchArea) {
        if (this.handler != null && this.camera != null) {
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (CameraCapture2.this.camera != null) {
                        try {
                            CameraCapture2.this.camera.cancelAutoFocus();
                        } catch (Exception e) {
                            Logger2.error("AVRoom.ICameraCaptureImpl", "setFocus cancelAutoFocus failed!");
                        }
                        ArrayList arrayList = null;
                        if (touchArea != null) {
                            arrayList = new ArrayList(1);
                            // The touch rectangle is mapped through the inverse of the sensor
                            // rotation and rounded to whole units, then given weight 1.
                            RectF rectF = new RectF(touchArea);
                            CameraCapture2.this.invertedMatrix.mapRect(rectF);
                            Rect rect = new Rect();
                            rectF.round(rect);
                            arrayList.add(new Camera.Area(rect, 1));
                        }
                        // Mode selection runs only while focusMode is null; start clears it, and
                        // it is left non-null afterwards, so later touches skip this block.
                        if (CameraCapture2.this.focusMode == null) {

                            try {
                                Camera.Parameters parameters = CameraCapture2.this.camera.getParameters();
                                // Turns the flash off, but only when it is not already off and the
                                // camera lists off as supported.
                                if (!"off".equals(parameters.getFlashMode())) {
                                    List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                                    if (supportedFlashModes != null && supportedFlashModes.contains("off")) {
                                        parameters.setFlashMode("off");
                                        CameraCapture2.this.camera.setParameters(parameters);
                                    }
                                }
                            } catch (RuntimeException e2) {

                            }

                            try {
                                Camera.Parameters parameters2 = CameraCapture2.this.camera.getParameters();
                                // This tentative value is replaced on every path below except an
                                // exception thrown before the chosen mode is stored.
                                if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= 14) {
                                    CameraCapture2.this.focusMode = "continuous-picture";
                                } else {
                                    CameraCapture2.this.focusMode = "continuous-video";
                                }
                                List<String> supportedFocusModes = parameters2.getSupportedFocusModes();
                                if (supportedFocusModes != null) {
                                    for (String str : supportedFocusModes) {
                                        Logger2.info("AVRoom.ICameraCaptureImpl", "supportedFocusMode=" + str);
                                    }
                                }
                                String focusMode = null;
                                if (supportedFocusModes == null) {
                                    CameraCapture2.this.focusMode = null;
                                } else {
                                    // Preference order is auto, macro, edof, continuous video,
                                    // continuous picture; the first one the camera supports is
                                    // applied.
                                    if (supportedFocusModes.contains("auto")) {
                                        focusMode = "auto";
                                    } else if (supportedFocusModes.contains("macro")) {
                                        focusMode = "macro";
                                    } else if (supportedFocusModes.contains("edof")) {
                                        focusMode = "edof";
                                    } else if (supportedFocusModes.contains("continuous-video")) {
                                        focusMode = "continuous-video";
                                    } else if (supportedFocusModes.contains("continuous-picture")) {
                                        focusMode = "continuous-picture";
                                    } else {
                                        CameraCapture2.this.focusMode = null;
                                    }
                                    if (focusMode != null) {
                                        Logger2.info("AVRoom.ICameraCaptureImpl", "set focusMode=" + focusMode);
                                        parameters2.setFocusMode(focusMode);
                                        CameraCapture2.this.camera.setParameters(parameters2);
                                        CameraCapture2.this.focusMode = focusMode;
                                    }
                                }
                            } catch (RuntimeException e3) {
                                Logger2.logThrowable(e3);
                            }
                            // Marks the selection as done even when no mode was found, so it is
                            // not retried for each touch.
                            if (CameraCapture2.this.focusMode == null) {
                                CameraCapture2.this.focusMode = "unsupported";
                            }
                        }
                        try {
                            if (arrayList != null) {
                                Camera.Parameters parameters3 = CameraCapture2.this.camera.getParameters();
                                if (parameters3.getMaxNumFocusAreas() > 0) {
                                    parameters3.setFocusAreas(arrayList);
                                }
                                if (parameters3.getMaxNumMeteringAreas() > 0) {
                                    parameters3.setMeteringAreas(arrayList);
                                }
                                CameraCapture2.this.camera.setParameters(parameters3);
                            }
                            // Removing the pending reset first means each touch restarts the 10
                            // second period instead of stacking resets.
                            TaskScheduler.getInstance().getHandler().removeCallbacks(CameraCapture2.this.resetFocusTask);
                            Logger2.info("AVRoom.ICameraCaptureImpl", "set mResetFocus FOCUS_AREA_ACTIVE_TIME=10000 mFocusMode=" + CameraCapture2.this.focusMode);
                            TaskScheduler.getInstance().getHandler().postDelayed(CameraCapture2.this.resetFocusTask, 10000L);
                        } catch (RuntimeException e4) {
                            Logger2.logThrowable(e4);
                        }
                        try {
                            // Only these two modes get an explicit autoFocus call; the other modes
                            // are left as they are.
                            if ("auto".equals(CameraCapture2.this.focusMode) || "macro".equals(CameraCapture2.this.focusMode)) {
                                CameraCapture2.this.camera.autoFocus(null);
                            }
                        } catch (Exception e5) {
                            Logger2.error("AVRoom.ICameraCaptureImpl", "autoFocus exception: %s", e5.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Tries the non-strict selection first and the strict one only if that gave no usable
     * two-element range.
     */
    public int[] chooseFpsRange(List<int[]> fpsRangeList, int fpsTarget) {
        if (QLog.isColorLevel()) {
            QLog.i("AVRoom.ICameraCaptureImpl", 0, "setParamsPreviewFps[fps_wanted=" + fpsTarget + "]");
        }
        int[] fpsRange = selectFpsRange(fpsRangeList, fpsTarget, false);
        if (QLog.isColorLevel()) {
            QLog.i("AVRoom.ICameraCaptureImpl", 0, "setParamsPreviewFps[fps_wanted=" + fpsTarget + " force=false nFpsRange=" + fpsRange + "]");
        }
        if (fpsRange == null || fpsRange.length < 2) {
            fpsRange = selectFpsRange(fpsRangeList, fpsTarget, true);
            if (QLog.isColorLevel()) {
                QLog.i("AVRoom.ICameraCaptureImpl", 0, "setParamsPreviewFps[fps_wanted=" + fpsTarget + " force=true nFpsRange=" + fpsRange + "]");
            }
        }
        return fpsRange;
    }

    /**
     * A null list gives the target for both bounds, e.g. 25 gives {25000, 25000}. Non-strict goes
     * straight to the fallback; strict returns the first range containing the target, starting at
     * the target, e.g. (15000,30000) gives {25000, 30000}.
     */
    public int[] selectFpsRange(List<int[]> fpsRangeList, int fpsTarget, boolean isStrict) {
        int target = fpsTarget * 1000;
        if (fpsRangeList == null) {
            return new int[]{target, target};
        }
        if (!isStrict) {
            return chooseFpsRangeFallback(fpsRangeList, fpsTarget);
        }
        for (int[] r : fpsRangeList) {
            if (!(r == null || r.length < 2)) {
                if (target >= r[0] && target <= r[1]) {
                    return new int[]{target, r[1]};
                }
            }
        }
        return chooseFpsRangeFallback(fpsRangeList, fpsTarget);
    }

    /**
     * Prefers the highest-maximum range and asks chooseClosestFpsRange only when that finds none.
     */
    private int[] chooseFpsRangeFallback(List<int[]> fpsRangeList, int fpsTarget) {
        int[] range = findMaxFpsRange(fpsRangeList);
        if (range == null) {
            return chooseClosestFpsRange(fpsRangeList, fpsTarget);
        }
        return range;
    }

    /**
     * Returns null when no range has a positive maximum or when the chosen minimum is not
     * positive.
     */
    private int[] findMaxFpsRange(List<int[]> fpsRangeList) {
        int frameCountMax = 0;
        int[] range = new int[2];
        ArrayList<int[]> many = new ArrayList<>();
        for (int[] r : fpsRangeList) {
            if (!(r == null || r.length < 2 || r[1] < frameCountMax)) {
                frameCountMax = r[1];
            }
        }
        if (frameCountMax <= 0) {
            return null;
        }
        for (int[] r2 : fpsRangeList) {
            if (!(r2 == null || r2.length < 2 || r2[1] != frameCountMax)) {
                many.add(r2);
            }
        }
        if (many.size() <= 0) {
            return null;
        }
        // among the ranges with the highest max, take the one whose min is closest to 15 fps
        int willX = 0;
        int xDist = Integer.MAX_VALUE;
        for (int[] r3 : many) {
            // Example: (7000,30000),(15000,30000),(30000,30000) share the top maximum and are
            // 8000, 0 and 15000 from 15000, so {15000, 30000} is returned; ties keep the earliest.
            int dist = r3[0] < 15000 ? 15000 - r3[0] : r3[0] - 15000;
            if (dist < xDist) {
                willX = r3[0];
                xDist = dist;
            }
        }
        if (xDist != Integer.MAX_VALUE) {
            range[0] = willX;
            range[1] = frameCountMax;
        } else {
            range[0] = frameCountMax;
            range[1] = frameCountMax;
        }
        if (range[0] <= 0 || range[1] <= 0) {
            return null;
        }
        return range;
    }

    /**
     * First pass: among ranges whose minimum is at least fpsTarget, the one with the smallest
     * maximum. If none qualifies, second pass: among ranges whose minimum is at most fpsTarget,
     * the largest maximum. When neither pass matches, {0, 0} is returned.
     */
    private int[] chooseClosestFpsRange(List<int[]> fpsRangeList, int fpsTarget) {
        int[] range = {Integer.MAX_VALUE, Integer.MAX_VALUE};
        for (int[] r : fpsRangeList) {
            if (r != null && r.length >= 2 && r[0] >= fpsTarget && r[1] < range[1]) {
                range[0] = r[0];
                range[1] = r[1];
            }
        }
        if (range[0] == Integer.MAX_VALUE || range[1] == Integer.MAX_VALUE) {
            range[0] = 0;
            range[1] = 0;
            for (int[] r2 : fpsRangeList) {
                if (r2 != null && r2.length >= 2 && r2[0] <= fpsTarget && r2[1] > range[1]) {
                    range[0] = r2[0];
                    range[1] = r2[1];
                }
            }
        }
        if (range[0] == Integer.MAX_VALUE || range[1] == Integer.MAX_VALUE) {
            return null;
        }
        return range;
    }

    /**
     * Carries the facing code and result state to the listener on the main looper.
     */
    class CallbackTask implements Runnable {
        int code = 0;
        VideoTypes.StateListener listener = null;
        int state = 0;

        CallbackTask(int i, int i2, VideoTypes.StateListener listener2) {
            this.code = i;
            this.listener = listener2;
            this.state = i2;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (this.listener != null) {
                this.listener.onStateChanged(this.code, this.state);
            }
        }
    }

    /**
     * Posted on the TaskScheduler handler, not the camera thread; it copies the camera reference
     * once so a concurrent close cannot null it between the check and the calls.
     */
    private Runnable resetFocusTask = new Runnable() {

        @Override
        public void run() {
            QLog.i("AVRoom.ICameraCaptureImpl", 0, "mResetFocus ");
            Camera cameraTemp = CameraCapture2.this.camera;
            if (cameraTemp != null) {
                try {
                    cameraTemp.cancelAutoFocus();
                } catch (Exception e) {
                    QLog.i("AVRoom.ICameraCaptureImpl", 0, "requestFocus run cancelAutoFocus failed!");
                }
                try {
                    Camera.Parameters params = cameraTemp.getParameters();
                    if (params.getMaxNumFocusAreas() > 0) {
                        // Passing null restores the camera's own focus and metering choice,
                        // undoing the touch area.
                        params.setFocusAreas(null);
                    }
                    if (params.getMaxNumMeteringAreas() > 0) {
                        params.setMeteringAreas(null);
                    }
                    cameraTemp.setParameters(params);
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            }
        }
    };

    /**
     * Byte-array path used when retouch is disabled. Each frame is throttled, optionally replaced
     * by the watermark image, checked against the expected w*h*3/2 length, cropped to the
     * requested aspect ratio, delivered under frameLock, and its buffer is queued back.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        @TargetApi(value = 8)
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            CameraCapture2.this.throttleFrameRate();
            byte[] data = bytes;
            if (CameraCapture2.this.useWatermark) {
                // The watermark overwrites currentParams' size, so its dimensions replace the
                // camera's from then on.
                CameraCapture2.this.currentParams.width = CameraCapture2.this.watermark.width;
                CameraCapture2.this.currentParams.height = CameraCapture2.this.watermark.height;
                data = CameraCapture2.this.watermark.data;
            }
            if (data.length == ((CameraCapture2.this.currentParams.width * CameraCapture2.this.currentParams.height) * 3) / 2) {
                int w = CameraCapture2.this.currentParams.width;
                int h = CameraCapture2.this.currentParams.height;
                // Crops, never scales, to the requested ratio; e.g. a 640x480 frame with a 640x360
                // request compares 230400 with 307200, so the height becomes 360*640/640 = 360 and
                // a 345600-byte buffer is used.
                if (CameraCapture2.this.settings.height * w != CameraCapture2.this.settings.width * h) {
                    if (CameraCapture2.this.settings.height * w > CameraCapture2.this.settings.width * h) {
                        w = (CameraCapture2.this.settings.width * h) / CameraCapture2.this.settings.height;
                    } else {
                        h = (CameraCapture2.this.settings.height * w) / CameraCapture2.this.settings.width;
                    }
                    if (CameraCapture2.this.scaledBuffer == null || CameraCapture2.this.scaledBuffer.length != ((w * h) * 3) / 2) {
                        CameraCapture2.this.scaledBuffer = new byte[((w * h) * 3) / 2];
                    }
                    ImageConverter.cropNv21(data, CameraCapture2.this.currentParams.width, CameraCapture2.this.currentParams.height, CameraCapture2.this.scaledBuffer, w, h);
                    data = CameraCapture2.this.scaledBuffer;
                }
                synchronized (CameraCapture2.this.frameLock) {
                    if (CameraCapture2.this.frameListener != null) {
                        CameraCapture2.this.frameListener.onFrame(CameraCapture2.this.currentParams.rotation, data, w, h, CameraCapture2.this.currentParams.format);
                    }
                }
            } else {
                QLog.e("AVRoom.ICameraCaptureImpl", 0, "onPreviewFrame data len mismatch");
            }
            // Without queuing the buffer again, buffered callbacks would stop after one frame.
            if (CameraCapture2.this.previewBuffer != null && CameraCapture2.this.camera != null) {
                CameraCapture2.this.camera.addCallbackBuffer(CameraCapture2.this.previewBuffer);
            }
        }
    };
}
