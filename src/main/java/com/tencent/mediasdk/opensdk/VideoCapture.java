/*
 * Implements the SDK capture interface on top of the CameraCapture2 singleton. start() first loads
 * per-device rotation and mirror overrides from MediaFoundation.config, then configures size, fps
 * and rotations, starts the camera and attaches frameCallback. Each NV21 frame is either passed
 * through with a pending rotation (retouch path) or converted into a rotated I420 frame in a
 * reused buffer. It is then wrapped in a VideoFrame2 and given to frameListener. Start, stop and
 * switch completions go through one-shot listeners that map result 0 or 1003 to 0 and anything
 * else to 1, then drop the stored callback. A flagged frame is copied, written to external storage
 * one second later and then reported together with its path.
 */
package com.tencent.mediasdk.opensdk;

import android.graphics.ImageFormat;
import android.os.Build;
import android.os.Environment;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.mediasdk.nowsdk.video.AVDataReportSelfLive;
import com.tencent.mediasdk.nowsdk.video.SystemDictionary;
import com.tencent.mediasdk.opensdk.camera.CameraCapture2;
import com.tencent.mediasdk.opensdk.camera.VideoTypes;
import com.tencent.qt.base.video.AVCEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCapture implements com.tencent.mediasdk.interfaces.VideoCapture {

    /**
     * Non-null exactly while capture is running: start() returns early when it is set and stop()
     * returns early when it is null, so repeated calls do nothing.
     */
    CameraCapture2 cameraCapture = null;

    /**
     * Counted in quarter turns; it is added to the camera rotation modulo 4 for every frame.
     */
    int displayRotation = 0;

    int cameraIndex = 1;

    private MediaParams.CaptureParameter cameraParams = new MediaParams.CaptureParameter();

    /**
     * Index 0 is the front camera and index 1 the back camera; rotations are in quarter turns.
     */
    CameraOrientation[] cameraRotations = new CameraOrientation[2];

    CaptureListener startCallback = null;
    CaptureListener stopCallback = null;
    CaptureListener switchCallback = null;

    private boolean flipHorizontal = false;

    /**
     * Reused I420 output buffer: a Y plane of frameSize bytes, then two chroma planes of
     * chromaSize = frameSize/4 each, the second starting at vOffset. For 640x480: 307200, 76800,
     * 384000, 460800 bytes in total.
     */
    private byte[] yuvBuffer = null;
    private int yuvBufferSize = 0;
    private int frameSize = 0;
    private int chromaSize = 0;
    private int vOffset = 0;

    private String cacheFilePath;

    private void initPreviewParams() {
        // 默认值
        cameraRotations[0] = new CameraOrientation(true, 2);
        // Recreated on every call, so overrides from an earlier start never carry over.
        cameraRotations[1] = new CameraOrientation(false, 0);

        if (MediaFoundation.config == null) {
            Logger2.info("AVRoom.VideoCapture", " initPreviewParams|  mProfile = null");
            return;
        }

        try {
            // "{\"camera\" : {\"models_rotation\": [{\"model\": \"xxxxxx\", \"frontCamera\": {\"angle\":\"270\", \"Mirror\":\"1\"}, \"postCamera\": {\"angle\":\"90\", \"Mirror\":\"1\"}}]}}"
            JSONArray modelList = MediaFoundation.config.getJSONObject("camera").getJSONArray("models_rotation");
            if (modelList == null || modelList.length() == 0) {
                return;
            }

            String model = Build.MODEL;
            Logger2.info("AVRoom.VideoCapture", " initPreviewParams|  model = " + model);

            for (int i = 0; i < modelList.length(); i++) {
                JSONObject object = modelList.getJSONObject(i);

                // Model names match case-insensitively and every entry is scanned, so later
                // matching entries are applied after earlier ones.
                if (model.equalsIgnoreCase(object.getString("model"))) {
                    if (object.has("frontCamera")) {
                        JSONObject profile = object.getJSONObject("frontCamera");
                        try {
                            // A non-numeric angle is logged and leaves that camera's mirror flag
                            // unchanged. A missing "angle" or "Mirror" key throws JSONException
                            // instead and ends the whole scan. If "angle" parses but "Mirror" is
                            // missing, the rotation is already changed.
                            int rotation = Integer.parseInt(profile.getString("angle"));
                            // Front angles add to the default of 2: "270" gives 2+3 = 5, and
                            // start() then passes (5+1)%4 = 2.
                            cameraRotations[0].rotation += rotation / 90;
                            // Only the exact string "1" turns mirroring on.
                            if (profile.getString("Mirror").equals("1")) {
                                cameraRotations[0].mirror = true;
                            } else {
                                cameraRotations[0].mirror = false;
                            }
                        } catch (NumberFormatException e) {
                            Logger2.error("AVRoom.VideoCapture", " initPreviewParams|  json format is invalid,  frontCamera =  " + profile.toString());
                        }
                    }
                    if (object.has("postCamera")) {
                        JSONObject profile = object.getJSONObject("postCamera");
                        try {
                            int rotation = Integer.parseInt(profile.getString("angle"));
                            // Back angles replace the default: "90" gives 1, and start() passes
                            // (1+1)%4 = 2.
                            cameraRotations[1].rotation = rotation / 90;
                            if (profile.getString("Mirror").equals("1")) {
                                cameraRotations[1].mirror = true;
                            } else {
                                cameraRotations[1].mirror = false;
                            }
                        } catch (NumberFormatException e) {
                            Logger2.error("AVRoom.VideoCapture", " initPreviewParams|  json format is invalid,  postCamera =  " + profile.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error("AVRoom.VideoCapture", " initPreviewParams|  mProfile is invalid. mProfile = " + MediaFoundation.config);
            e.printStackTrace();
        }
    }

    @Override
    public void setCaptureParameter(com.tencent.mediasdk.interfaces.Parameters param) {
        // The two instanceof checks are independent, so one object that is both types updates
        // both.
        if (param instanceof MediaParams.FlagParams) {
            MediaFoundation.foundationConfig = (MediaParams.FlagParams) param;
        }
        if (param instanceof MediaParams.CaptureParameter) {
            // Kept for the next start and applied at once if capture is running; the buffer sizes
            // are not recomputed here, because the frame callback resizes them to the frames that
            // actually arrive.
            cameraParams = (MediaParams.CaptureParameter) param;
            if (cameraCapture != null) {
                cameraCapture.setCaptureSize(cameraParams.width, cameraParams.height);
                cameraCapture.setCaptureFps(cameraParams.fps);
            }
        }
    }

    private VideoTypes.StateListener startListener =
            new VideoTypes.StateListener() {
                @Override
                public void onStateChanged(int cameraID, int result) {
                    Logger2.info("AVRoom.VideoCapture", " mStartCompleteCallback.onComplete cameraId = " + cameraID + ", result = " + result);
                    // The share_camera flags are written only when a start callback was pending;
                    // the stored callback is cleared either way, so each start reports at most
                    // once.
                    if (startCallback != null) {
                        // 0与1003视为成功
                        boolean succeeded = result == 0 || result == 1003;
                        startCallback.onCaptureSize(cameraID, succeeded ? 0 : 1);
                        SystemDictionary.instance().set("share_camera_failed", succeeded ? 0 : 1);
                        SystemDictionary.instance().set("share_failed_error_code", result);
                    }
                    startCallback = null;
                }
            };

    private VideoTypes.StateListener stopListener =
            new VideoTypes.StateListener() {
                @Override
                public void onStateChanged(int cameraID, int result) {
                    Logger2.info("AVRoom.VideoCapture", " mStopCompleteCallback.onComplete result = " + result);
                    if (stopCallback != null) {
                        boolean succeeded = result == 0 || result == 1003;
                        stopCallback.onCaptureSize(cameraID, succeeded ? 0 : 1);
                    }
                    stopCallback = null;
                }
            };

    private VideoTypes.StateListener switchListener =
            new VideoTypes.StateListener() {
                @Override
                public void onStateChanged(int cameraID, int result) {
                    Logger2.info("AVRoom.VideoCapture", String.format("mSwitchCompleteCallback.onComplete cameraId = %d, result = %d", cameraID, result));
                    if (switchCallback != null) {
                        boolean succeeded = result == 0 || result == 1003;
                        switchCallback.onCaptureSize(cameraID, succeeded ? 0 : 1);
                    }
                    switchCallback = null;
                }
            };

    @Override
    public boolean start(CaptureListener completeCB) {
        if (cameraCapture != null)
            return true;

        Logger2.info("AVRoom.VideoCapture", "start.");

        initPreviewParams();
        startCallback = completeCB;
        cameraCapture = CameraCapture2.getInstance();
        cameraCapture.setCaptureSize(cameraParams.width, cameraParams.height);
        cameraCapture.setCaptureFps(cameraParams.fps);

        // Reads MediaFoundation.foundationConfig without a null check, so it must be set before
        // start(). Mode 1 is used when its enabled flag is set.
        int captureMode = 0;
        if (MediaFoundation.foundationConfig.enabled) {
            captureMode = 1;
        }
        // One extra quarter turn is added to the configured value; the defaults give 3 for front
        // and 1 for back.
        cameraCapture.setFrontRotation((cameraRotations[0].rotation + 1) % 4);
        cameraCapture.setBackRotation((cameraRotations[1].rotation + 1) % 4);
        cameraCapture.start(captureMode, startListener);
        cameraCapture.setFrameListener(frameCallback);

        SystemDictionary.instance().set("start_share_camera", 1);

        // Sizes are derived from the requested capture size; the frame callback recomputes them if
        // real frames differ.
        frameSize = cameraParams.width * cameraParams.height;
        chromaSize = frameSize / 4;
        vOffset = frameSize + chromaSize;
        yuvBufferSize = frameSize + chromaSize + chromaSize;

        return true;
    }

    @Override
    public void stop(CaptureListener completeCB) {
        if (cameraCapture == null)
            return;

        Logger2.info("AVRoom.VideoCapture", "stop.");

        stopCallback = completeCB;
        // The frame listener is detached before stopping, so no further frames are converted into
        // the buffers.
        cameraCapture.setFrameListener((VideoTypes.FrameCallback) null);
        cameraCapture.stop(stopListener);
        rotatedChromaBuffer = null;

        // Cleared right away, without waiting for stopListener, so start() can run again before
        // the stop completes.
        cameraCapture = null;

        AVDataReportSelfLive.getCameraDataReport().dataReport();
    }

    private DataListener frameListener = null;

    private byte[] rotatedChromaBuffer = null;

    private boolean saveNextFrame = false;
    private byte[] pendingSaveData = null;

    private VideoTypes.FrameCallback frameCallback =
            new VideoTypes.FrameCallback() {
                @Override
                public void onFrame(int cameraIndex, byte[] inData, int inWidth, int inHeight, int inFormat) {
                    // Only indices 0 and 1 have an entry in cameraRotations; other indices and
                    // non-NV21 frames are dropped.
                    if (cameraIndex < 0 || cameraIndex >= 2)
                        return;
                    if (inFormat != ImageFormat.NV21)
                        return;

                    VideoFrame2 frame = new VideoFrame2();
                    frame.flip = false;

                    // 显示方向需要纳入考虑
                    int rotation = (cameraRotations[cameraIndex].rotation + 1 + displayRotation) % 4;

                    if (saveNextFrame && inData != null) {
                        // A private copy is taken because the write happens a second later on a
                        // background task.
                        pendingSaveData = new byte[inData.length];
                        System.arraycopy(inData, 0, pendingSaveData, 0, inData.length);
                        saveNextFrame = false;
                        BackgroundTaskRunner.postDelayed(reportTask, 1000);
                    }

                    // The buffer only grows here; a smaller frame keeps using the larger array.
                    if (yuvBuffer == null || yuvBuffer.length < yuvBufferSize)
                        yuvBuffer = new byte[yuvBufferSize];
                    if (VideoConfigLoader.isPtuRetouchEnabled()) {
                        // Retouch path: the camera's NV21 buffer goes out unchanged as format 1,
                        // with the rotation and flip left for the consumer to apply. The preview
                        // size comes from the requested parameters, not from the frame.
                        frame.format = 1;
                        frame.flip = flipHorizontal;
                        frame.previewWidth = cameraParams.width;
                        frame.previewHeight = cameraParams.height;
                    } else {
                        // Example: 1280x720 was requested but the camera delivers 640x480, so the
                        // sizes become 307200, 76800 and 460800 and a new buffer is allocated.
                        if (frameSize != inWidth * inHeight) {
                            frameSize = inWidth * inHeight;
                            chromaSize = frameSize / 4;
                            vOffset = frameSize + chromaSize;
                            yuvBufferSize = frameSize + chromaSize + chromaSize;
                            yuvBuffer = new byte[yuvBufferSize];
                        }

                        if (flipHorizontal) {
                            // The last argument is 1 exactly when flipHorizontal is set; the
                            // rotation is passed in degrees.
                            AVCEncoder.nv21toi420androtate(yuvBuffer, inData, inWidth, inHeight, rotation * 90, 1);
                        } else {
                            AVCEncoder.nv21toi420androtate(yuvBuffer, inData, inWidth, inHeight, rotation * 90, 0);
                        }
                        // nv21旋转后转i420，需要将u和v的位置互换
                        if (rotatedChromaBuffer == null || rotatedChromaBuffer.length < chromaSize) {
                            rotatedChromaBuffer = new byte[chromaSize];
                        }
                        // Three-step plane swap through rotatedChromaBuffer: save the first chroma
                        // plane, move the second into its slot, then write the saved plane where
                        // the second was.
                        System.arraycopy(yuvBuffer, frameSize, rotatedChromaBuffer, 0, chromaSize);
                        System.arraycopy(yuvBuffer, vOffset, yuvBuffer, frameSize, chromaSize);
                        System.arraycopy(rotatedChromaBuffer, 0, yuvBuffer, vOffset, chromaSize);

                        inData = yuvBuffer;
                        frame.format = 0;
                        // The rotation has already been applied, so 0 is reported, and width and
                        // height are exchanged to describe the output buffer.
                        rotation = 0;
                        int tmp = inWidth;
                        inWidth = inHeight;
                        inHeight = tmp;
                    }
                    frame.data = inData;
                    frame.width = inWidth;
                    frame.height = inHeight;
                    frame.rotate = rotation;
                    frame.cameraId = cameraIndex;
                    // Listener exceptions are caught so they never propagate back into the
                    // camera's frame callback.
                    try {
                        if (frameListener != null)
                            frameListener.onDataArrived(frame);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * Mutable per-camera setting: a mirror flag and a rotation in quarter turns.
     */
    static class CameraOrientation {
        public CameraOrientation(boolean m, int ro) {
            mirror = m;
            rotation = ro;
        }

        public boolean mirror = false;
        public int rotation = 0;
    }

    Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            // The save runs first so that the report's url field holds the path just written.
            saveCachedFrame();
            reportCameraInfo();
        }
    };

    public void saveCachedFrame() {
        Long l = System.currentTimeMillis();
        // The file name is the current time in ms under the cache directory; if such a file
        // already exists, nothing is written. cacheFilePath is set even if the write fails.
        cacheFilePath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/now/cache/liveOpRte/" + l;
        File file = new File(cacheFilePath);
        if (!file.exists()) {
            FileOutputStream out = null;
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();

                out = new FileOutputStream(file);
                out.write(pendingSaveData);
                // The copy is released only after a successful write; on IOException it is kept.
                pendingSaveData = null;
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void reportCameraInfo() {
        Logger2.info("AVRoom.VideoCapture", "reportCutPictureInfo:");
        // Nothing is sent until ReportAgent is initialised; submission errors are only logged.
        // isBackground mirrors foundationConfig.enabled as 1 or 0.
        if (ReportAgent.isInitialized()) {
            try {
                ReportAgent.newReport(3)
                        .putString("recordDataName", "StartLiveCameraInfo")
                        .putLong("RTRExcepModule", 2231218)
                        .putLong("RTRExcepCMD", 32767)
                        .putLong("RTRExcepSubCMD", 256)
                        .putString("desc", "StartLiveCameraInfo")
                        .putLong("isBackground", MediaFoundation.foundationConfig.enabled ? 1 : 0)
                        .putString("url", cacheFilePath)
                        .submit();

            } catch (AVReporterException e) {
                Logger2.error("AVRoom.VideoCapture", e.getMessage());
            }
        }
    }
}
