/*
 * Applies beauty and clear filters to camera frames. draw crops each 480x640 input into one reused
 * 368x640 buffer through native AVCEncoder calls, applies both filters when the beauty level is
 * positive, and passes a new FrameData wrapping that buffer to the output listener. Levels are
 * kept in static MediaFoundation fields (openSdkType for beauty, nowType for clear), so all
 * instances share them. The constructor loads them from VideoConfigLoader and the setters
 * overwrite them. Setting the clear level also submits a report of both levels.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.FrameData;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.Logger2.CountingRateLimiter;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.common.render.RenderWrapper;
import com.tencent.mediasdk.interfaces.BeautyProcessor;
import com.tencent.mediasdk.interfaces.DataBuffer;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;
import com.tencent.qt.base.video.AVCEncoder;

public class BeautyRender implements BeautyProcessor {

    private static final String TAG = "AVTRACE|BeautyRender|Video2";
    private RenderWrapper mGlView;
    private DataListener mOutputSink;

    private MemroySupport mMemoryPool = MemroySupport.getInstance();
    private Block mBlock = new Block();
    private CountingRateLimiter mOnDrawFrameLogTimer = new CountingRateLimiter(1000 * 4);
    private int mWidth;
    private int mHeight;


    public  BeautyRender (){

        Logger2.info(TAG, "BeautyRender ctor=%s", this);
        mWidth = 368;
        mHeight = 640;

        // Sets up the native beauty state for the same 368x640 size that draw produces.
        AVCEncoder.InitBeauty(mWidth,mHeight,25,600);
        MediaFoundation.nowType = VideoConfigLoader.getWhiteLevel();
        MediaFoundation.openSdkType = VideoConfigLoader.getSkinLevel();
    }

    @Override
    public boolean setBeautyFace(float level) {
        Logger2.info(TAG, "setBeautyFace =%f", level);
        // The level is truncated to an int, so 3.7 becomes 3.
        MediaFoundation.openSdkType =  (int)level;
        return true;
    }

    @Override
    public boolean setClearFace(float level) {
        Logger2.info(TAG, "setClearFace =%f", level);
        MediaFoundation.nowType =  (int)level;
        // Reports both current levels after every change to the clear level.
        reportStartLiveRetouchInfo();
        return true;
    }

    public float getBeautyFace() {
        return MediaFoundation.openSdkType;
    }

    public float getClearFace() {
        return MediaFoundation.nowType ;
    }

    public void cut() {
    }

    public boolean draw(DataBuffer dataBuffer) {
        boolean isOk = false;
        if (dataBuffer instanceof FrameData) {
            if (mOnDrawFrameLogTimer.tryAcquire()) {
                Logger2.info(TAG, "draw fps=%d", mOnDrawFrameLogTimer.fpsAndReset());
            }

            FrameData frameData = (FrameData) dataBuffer;
            // The same array is returned on every call, so each draw overwrites the frame passed
            // to the listener on the previous call.
            byte[] dataJNI = mBlock.getData();
            // 将 480x640 的输入裁剪为 mWidth x mHeight
            AVCEncoder.I420CLIP(dataJNI,mWidth,mHeight,frameData.data, 480, 640);
            // Both filters run only when the beauty level is positive; a clear level on its own is
            // not applied.
            if(MediaFoundation.openSdkType > 0) {
                AVCEncoder.setImageclear(MediaFoundation.nowType,MediaFoundation.nowType,dataJNI);
                AVCEncoder.setImagebeauty(MediaFoundation.openSdkType,dataJNI);
            }
            if (mOutputSink != null) {
                mOutputSink.onDataArrived(new FrameData(3,dataJNI,mWidth, mHeight, frameData.keyFrame));
            }
            // Returns true for any FrameData, even if no listener is set.
            isOk = true;
        }

        return isOk;
    }

    public void setOnOutputListener(DataListener dataListener) {
        Logger2.info(TAG, "setOnOutputListener callback=%s", dataListener);
        mOutputSink = dataListener;
    }

    private void reportStartLiveRetouchInfo(){

        Logger2.info(TAG, "reportStartLiveRetouchInfo:");

        // The report is sent only once the agent is initialized; a failed submit is only logged.
        if( ReportAgent.isInitialized() )
        {
            try {

                ReportAgent.newReport(3).
                        putString("recordDataName",             "StartLiveBeautyInfo").
                        putLong("RTRExcepModule",             2231218).
                        putLong("RTRExcepCMD",                32767).
                        putLong("RTRExcepSubCMD",             257).
                        putString("desc",                       "StartLiveBeautyInfo").
                        putLong("beautyValue",                MediaFoundation.openSdkType).
                        putLong("clearValue",                 MediaFoundation.nowType).submit();
            } catch (AVReporterException e) {
                Logger2.error(TAG,  e.getMessage());
            }
        }
    }
}
