/*
 * Wraps one VideoFaceDetector in a process-wide singleton that turns camera frames into cached
 * per-face landmark points, face angles and expression-change callbacks. init creates the
 * detector, the caches and a background looper thread, and destroy tears them down. Each frame
 * goes through one of the doTrackProces* methods under mTrackLock: they run tracking, resize
 * avgPoints and avgAngles to the detector's face count, copy each face's data into them, then poll
 * every registered expression type and notify callbacks on a change. Full detection runs
 * separately under mDetectLock, and getters read the caches with bounds checks.
 */
package com.tencent.ttpic.util.youtu;

import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.tencent.ttpic.face.FaceRangeStatus;
import com.tencent.ttpic.face.LeftEyeRangeDetector;
import com.tencent.ttpic.face.MouthRangeDetector;
import com.tencent.ttpic.face.RightEyeRangeDetector;
import com.tencent.ttpic.util.AlgoUtils;
import com.tencent.ttpic.util.ArrayUtils;
import com.tencent.ttpic.util.FaceActionCallback;
import com.tencent.ttpic.util.VideoMaterialUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoPreviewFaceOutlineDetector {

    private static final String TAG = VideoPreviewFaceOutlineDetector.class.getSimpleName();

    /**
     * Held by every tracking pass; init and destroy take it before mDetectLock, one fixed order,
     * so they cannot deadlock with each other.
     */
    private static final Object mTrackLock = new Object();

    /**
     * Held by the full-detection calls, so detection and tracking only block each other through
     * init and destroy.
     */
    private static final Object mDetectLock = new Object();

    private static final VideoPreviewFaceOutlineDetector mVideoPreviewFaceOutlineDetector = new VideoPreviewFaceOutlineDetector();

    private Handler mDetectorThreadHandler;

    private VideoFaceDetector mFaceDetect;

    /**
     * One landmark list per tracked face, indexed like the detector's faces; each slot is replaced
     * whole every frame, and the whole cache is emptied when any face yields bad data.
     */
    private List<List<PointF>> avgPoints;

    /**
     * Per-face angles in degrees as the detector reports them; getFaceAngles converts them to
     * radians on read.
     */
    private List<List<Float>> avgAngles;

    /**
     * Scratch list filled by toPointList; the result goes through copyPoints before it is stored
     * in avgPoints.
     */
    private List<PointF> pointList;

    /**
     * Last reported state per trigger type, seeded false for every TRIGGER_TYPE in init and
     * emptied in destroy.
     */
    private final Map<Integer, Boolean> mFaceActionStatus = new HashMap<>();

    private final SparseArray<Set<FaceActionCallback>> mFaceActionCallbacks = new SparseArray<>();

    /**
     * Types seen firing while needSavedTriggered was true; they stay until
     * clearSavedTriggeredExpression.
     */
    private Set<Integer> mTriggeredExpressionType = new HashSet<>();

    private static final PointF POINT_ZERO = new PointF();

    public enum FACE_DETECT_MODE {
        SINGLE, MULTIPLE,
    }

    /**
     * With the default MULTIPLE, needDetectFace leaves the choice to the detector.
     */
    private FACE_DETECT_MODE faceDetectMode = FACE_DETECT_MODE.MULTIPLE;

    private VideoPreviewFaceOutlineDetector() {

    }

    public static VideoPreviewFaceOutlineDetector getInstance() {
        return mVideoPreviewFaceOutlineDetector;
    }

    /**
     * Double-checked on mDetectorThreadHandler, so further calls do nothing until destroy clears
     * it.
     */
    public void init() {
        if (mDetectorThreadHandler == null) {
            synchronized (mTrackLock) {
                synchronized (mDetectLock) {
                    if (mDetectorThreadHandler == null) {
                        mFaceDetect = new VideoFaceDetector();
                        avgPoints = new ArrayList<>();
                        avgAngles = new ArrayList<>();
                        for (VideoMaterialUtil.TRIGGER_TYPE ele : VideoMaterialUtil.TRIGGER_TYPE.values()) {
                            mFaceActionStatus.put(ele.value, false);
                        }
                        pointList = new ArrayList<>();
                        HandlerThread handlerThread = new HandlerThread("VideoPreviewFaceOutlineDetector");
                        handlerThread.start();
                        mDetectorThreadHandler = new Handler(handlerThread.getLooper());
                    }
                }
            }
        }
    }

    /**
     * Sets are made lazily per type, and a HashSet holds the same callback once per type. Any type
     * with a set is polled by updateActionStatusChanged on every frame.
     */
    public void addFaceActionCallback(int type, FaceActionCallback callback) {
        if (callback != null) {
            Set<FaceActionCallback> faceActionCallbacks = mFaceActionCallbacks.get(type);
            if (faceActionCallbacks == null) {
                faceActionCallbacks = new HashSet<>();
                mFaceActionCallbacks.put(type, faceActionCallbacks);
            }
            faceActionCallbacks.add(callback);
        }
    }

    /**
     * Removes the callback from every type's set; emptied sets stay, so their types are still
     * polled.
     */
    public void removeFaceActionCallback(FaceActionCallback callback) {
        if (callback != null) {
            for (int i = 0; i < mFaceActionCallbacks.size(); i++) {
                Set<FaceActionCallback> faceActionCallbacks = mFaceActionCallbacks.valueAt(i);
                if (faceActionCallbacks != null) {
                    faceActionCallbacks.remove(callback);
                }
            }
        }
    }

    /**
     * After this, mFaceDetect is null, so tracking and detection calls do nothing and getFaceCount
     * returns 0; the point and angle caches and the saved triggers are left as they were.
     */
    public void destroy() {
        synchronized (mTrackLock) {
            synchronized (mDetectLock) {
                if (mDetectorThreadHandler != null) {
                    mFaceDetect.destroy();
                    mFaceDetect = null;
                    mDetectorThreadHandler.getLooper().quit();
                    mDetectorThreadHandler = null;
                    mFaceActionStatus.clear();
                    mFaceActionCallbacks.clear();
                }
            }
        }
    }

    /**
     * Hands back the cached list itself, or a fresh empty list when index is outside the cache.
     */
    public List<PointF> getAllPoints(int index) {
        if (ArrayUtils.isOutOfBounds(avgPoints, index)) {
            return new ArrayList<>();
        }
        return avgPoints.get(index);
    }

    public float[] getFaceAngles(int index) {
        if (ArrayUtils.isOutOfBounds(avgAngles, index)) {
            return new float[0];
        }
        List<Float> list = avgAngles.get(index);
        // Fewer than three stored angles gives an empty array. Otherwise each value is scaled by
        // pi/180, for example 90 becomes about 1.5708.
        if (list == null || list.size() < 3) {
            return new float[0];
        }
        // degrees to radians
        float[] ret = new float[3];
        for (int i = 0; i < 3; i++) {
            ret[i] = (float) (list.get(i) * Math.PI / 180);
        }
        return ret;
    }

    /**
     * Only the front camera uses the detector's photo angle; every other case returns 0.
     */
    public float getPhotoAngle(boolean isFront) {
        return (isFront && mFaceDetect != null) ? mFaceDetect.getPhotoAngle() : 0.0f;
    }

    public boolean detectExpression(final int type) {
        return detectExpression(type, false);
    }

    /**
     * With needSavedTriggered, a type that fired once keeps returning true even when the detector
     * now says false. Without a detector the result is false.
     */
    public boolean detectExpression(final int type, boolean needSavedTriggered) {
        boolean isTriggered = false;
        if (mFaceDetect != null) {
            isTriggered = mFaceDetect.detectExpression(type);
            if (needSavedTriggered) {
                if (isTriggered) {
                    mTriggeredExpressionType.add(type);
                } else {
                    isTriggered = isExpressionAlreadyTriggered(type);
                }
            }
        }
        return isTriggered;
    }

    public boolean isExpressionAlreadyTriggered(int type) {
        return mTriggeredExpressionType.contains(type);
    }

    public void clearSavedTriggeredExpression() {
        mTriggeredExpressionType.clear();
    }

    public FaceRangeStatus detectFaceRangeStatus(List<PointF> allPoints) {
        FaceRangeStatus status = new FaceRangeStatus();
        // Landmark indexes up to 89 are read, so fewer than 90 points returns the default status.
        // The mouth counts as open when height over width is at least 0.6: height 30 and width 50
        // give 0.6, open; 25 and 50 give 0.5, closed.
        if (allPoints != null && allPoints.size() >= 90) {
            status.leftEyeRange = LeftEyeRangeDetector.getInstance().detect(allPoints);
            status.rightEyeRange = RightEyeRangeDetector.getInstance().detect(allPoints);

            status.mouthRange = MouthRangeDetector.getInstance().detect(allPoints);
            //distance: 77-69, 65-66
            float mouthHeight = AlgoUtils.getDistance(allPoints.get(77), allPoints.get(69));
            float mouthWidth = AlgoUtils.getDistance(allPoints.get(65), allPoints.get(66));
            final float scale = 0.6f;
            status.mouthOpen = (mouthHeight / mouthWidth >= scale);
        }
        return status;
    }

    public void doTrackProceses(byte[] data, int width, int height) {
        synchronized (mTrackLock) {
            if (mFaceDetect != null) {
                // Four bytes per pixel. A frame of the wrong size skips detection, but the caches
                // and callbacks are still refreshed from the detector's current state.
                if (data != null && data.length == width * height * 4) {
                    mFaceDetect.doDetectFaceProcess(data, width, height);
                }
                // A changed face count rebuilds both caches with one empty slot per face, so the
                // set(index) calls in updateAllPoints and updateAllAngles stay in bounds.
                if(mFaceDetect.getFaceCount()!=avgPoints.size())
                {
                    clearAllList();
                    for(int i=0;i<mFaceDetect.getFaceCount();i++)
                    {
                        avgPoints.add(new ArrayList<PointF>(90));

                        avgAngles.add(new ArrayList<Float>(3));
                    }
                }
                for(int i=0;i<mFaceDetect.getFaceCount();i++){

                    updateAllPoints(mFaceDetect.getAllPoints(i),i, width, height);

                    updateAllAngles(mFaceDetect.getFaceAngles(i),i);

                }

                // Callbacks run on the calling thread while mTrackLock is held.
                updateActionStatusChanged();
            }
        }
    }

    /**
     * For each registered type, the stored state is compared with a fresh detectExpression result
     * that ignores saved triggers. Only a change notifies that type's callbacks: false then true
     * sends (type, true), and a second true sends nothing.
     */
    public void updateActionStatusChanged() {
        for (int i = 0; i < mFaceActionCallbacks.size(); i++) {
            int action = mFaceActionCallbacks.keyAt(i);
            boolean oldStatus = mFaceActionStatus.get(action);
            boolean newStatus = detectExpression(action);

            if (oldStatus != newStatus) {
                Set<FaceActionCallback> faceActionCallbacks = mFaceActionCallbacks.valueAt(i);
                for (FaceActionCallback faceActionCallback : faceActionCallbacks) {
                    faceActionCallback.onActionStatusChanged(action, newStatus);
                }
            }
            mFaceActionStatus.put(action, newStatus);
        }
    }

    public void doTrackProcesesWithGrayMat(byte[] data, int ori_w, int ori_h, int degree) {
        synchronized (mTrackLock) {
        if (mFaceDetect != null) {
            // One byte per pixel; degree is passed on to the detector.
            if (data != null && data.length == ori_w * ori_h) {
                mFaceDetect.doDetectFaceProcessWithGrayMat(data, ori_w, ori_h, degree);
            }

            if(mFaceDetect.getFaceCount()!=avgPoints.size())
            {
                clearAllList();
                for(int i=0;i<mFaceDetect.getFaceCount();i++)
                {
                    avgPoints.add(new ArrayList<PointF>(90));

                    avgAngles.add(new ArrayList<Float>(3));
                }
            }

            // Only points are refreshed here, so after a rebuild the angle slots stay empty and
            // getFaceAngles returns empty arrays for them.
            for(int i=0;i<mFaceDetect.getFaceCount();i++)
            {
                float[] points = mFaceDetect == null ? null : mFaceDetect.getAllPoints(i);

                // The sizes are scaled by FACE_DETECT_SCALE before they are passed on.
                updateAllPoints(points,i,(int)(ori_w * VideoMaterialUtil.FACE_DETECT_SCALE),(int)(ori_h * VideoMaterialUtil.FACE_DETECT_SCALE));
            }

            updateActionStatusChanged();
        }
        }
    }

    public void doTrackProcesesByY(byte[] data, int width, int height) {
        synchronized (mTrackLock) {
        if (mFaceDetect != null) {
            // One luminance byte per pixel.
            if (data != null && data.length == width * height) {
                mFaceDetect.doDetectFaceProcessByY(data, width, height);
            }

            if(mFaceDetect.getFaceCount()!=avgPoints.size())
            {
                clearAllList();
                for(int i=0;i<mFaceDetect.getFaceCount();i++)
                {
                    avgPoints.add(new ArrayList<PointF>(90));

                    avgAngles.add(new ArrayList<Float>(3));
                }
            }

            for(int i=0;i<mFaceDetect.getFaceCount();i++)
            {
                updateAllPoints(mFaceDetect.getAllPoints(i),i,(int)(width * VideoMaterialUtil.FACE_DETECT_SCALE),(int)(height * VideoMaterialUtil.FACE_DETECT_SCALE));

                updateAllAngles(mFaceDetect.getFaceAngles(i),i);
            }

            updateActionStatusChanged();
        }
        }
    }

    /**
     * Emptying both caches makes the next frame with any faces see a count mismatch and rebuild
     * them.
     */
    private void clearAllList()
    {
        avgPoints.clear();
        avgAngles.clear();
    }
    public void setFaceDetectMode(FACE_DETECT_MODE mode) {
        faceDetectMode = mode;
    }

    // in SINGLE mode a new detection is only needed when no face is tracked
    public boolean needDetectFace() {
        boolean detect = false;
        if (mFaceDetect != null) {
            if (faceDetectMode == FACE_DETECT_MODE.SINGLE) {
                if(mFaceDetect.getFaceCount()==0)
                    detect = true;
            } else {
                // In MULTIPLE mode the detector decides whether a new detection is due.
                detect = mFaceDetect.needDetectFace();
            }
        }
        return detect;
    }

    public void doFaceDetect(byte[] data, int width, int height) {
        // The size check happens before taking the lock, so malformed frames never wait on
        // mDetectLock.
        if (data != null && data.length == width * height * 4) {
            synchronized (mDetectLock) {
                if (mFaceDetect != null) {
                    mFaceDetect.doFaceDetect(data, width, height);
                }
            }
        }
    }

    public void doFaceDetectByY(byte[] data, int width, int height) {
        if (data != null && data.length == width * height) {
            synchronized (mDetectLock) {
                if (mFaceDetect != null) {
                    mFaceDetect.doFaceDetectByY(data, width, height);
                }
            }
        }
    }

    /**
     * Jobs passed in before init or after destroy are dropped without notice.
     */
    public void postJob(Runnable job) {
        if(job != null && mDetectorThreadHandler != null) {
            mDetectorThreadHandler.post(job);
        }
    }

    private void updateAllPoints(float[] newPoints, int index, int width, int height) {
        // At least 180 floats are needed, meaning 90 x/y pairs. A short or null array for any one
        // face empties the caches for all faces, and the rest of that frame's loop then finds
        // every index out of bounds.
        if (newPoints != null && newPoints.length >= 180 && !ArrayUtils.isOutOfBounds(avgPoints, index)) {


            List<PointF> list = VideoMaterialUtil.copyPoints(VideoMaterialUtil.toPointList(newPoints, pointList));

            avgPoints.set(index,list);

        } else {
            clearAllList();
        }
    }

    private void updateAllAngles(float[] newAngles, int index) {
        // Needs three angles; failing this also empties both caches.
        if (newAngles != null && newAngles.length >= 3 && !ArrayUtils.isOutOfBounds(avgAngles, index)) {

            List<Float> list = ArrayUtils.toFloatList(newAngles);
            avgAngles.set(index,list);
        } else {
            clearAllList();
        }
    }

    public int getFaceCount() {
        return mFaceDetect == null ? 0 : mFaceDetect.getFaceCount();
    }

    /**
     * Uses the live face count, so entries come back as empty lists where the caches were cleared.
     */
    public List<List<PointF>> getAllFaces(){
        List<List<PointF>> faces = new ArrayList<>();
        for(int i=0;i<getFaceCount();i++) {
            faces.add(getAllPoints(i));
        }

        return faces;
    }

    public List<List<Float>> getAllFaceAngles(){
        List<List<Float>> angles = new ArrayList<>();
        for(int i=0;i<getFaceCount();i++) {
            // Each entry holds the radian values from getFaceAngles, not the stored degrees.
            angles.add(VideoMaterialUtil.arrayToList(getFaceAngles(i)));
        }
        return angles;
    }

}
