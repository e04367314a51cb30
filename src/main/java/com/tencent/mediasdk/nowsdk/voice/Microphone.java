/*
 * Drives native audio capture through NativeMethod and passes each captured packet to the
 * DataListener set with setOnCaptureListener. start registers an inner AudioSinker as the engine's
 * network sink, configures audio processing, picks a capture source, starts the engine and posts a
 * 2000 ms watchdog. Every packet the engine hands to the sink cancels that watchdog, feeds a gap
 * monitor, and is wrapped in AudioData for the listener. If no packet arrives in time, or packets
 * arrive more than 500 ms apart, the code calls SwitchAudioCapSource(2) and reports the new
 * capture type through the MicrophoneListener. setCaptureParameter must run before start, because
 * start sends mUin to the native side.
 */
package com.tencent.mediasdk.nowsdk.voice;

import com.qq.qtx.INetworkSink;
import com.qq.qtx.jni.NativeMethod;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.DataListener;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.interfaces.Parameters;
import com.tencent.mediasdk.nowsdk.tools.TaskScheduler;
import com.tencent.mediasdk.nowsdk.tools.VideoConfigLoader;

/**
 * Microphone audio capture smart switch processing
 */
public class Microphone implements com.tencent.mediasdk.interfaces.Microphone {
    private String TAG = "AVTrace|Audio2|Microphone";
    private Microphone.MicrophoneListener mCallBack;

    /**
     * Copied from AudioParams.timestampOffset in setCaptureParameter and sent to native as the
     * user ID and sync info; stays 0 if that call never comes.
     */
    private long mUin = 0;
    /**
     * Time of the last packet the gap monitor accepted; 0 means no packet since start or stop.
     */
    private long mLastTime = 0;
    /**
     * Time of the last source switch, or of the first packet; a new switch waits until 2000 ms
     * have passed since then.
     */
    private long mSwitchStartTime = 0;
    private long mCaptureTryCount = 0;
    private boolean mIsStart = false;

    private long mVolume;
    private DataListener mAudioDataSinker;
    private long mOnMicAudioPacketCount;
    private INetworkSink mSinker;
    /**
     * Watchdog posted by start; the first packet removes it and sets this to null, so it only
     * fires when capture never produces data.
     */
    private captureAudioNoFrameTimeout mCaptureAudioNoFrameTimeout;

    /**
     * Gap between packets, in milliseconds, above which the monitor treats capture as stalled.
     */
    private final int CAPTURE_INTERVAL_TIME = 500;
    /**
     * Most switches the monitor makes per session; stop resets the count.
     */
    private final int MAX_TRY_COUNT = 3;

    public void Microphone() {
        Logger2.info(TAG, "Microphone ctor=%s", this);
    }

    public long getVolume() {
        return mVolume;
    }

    public void setVolume(long volume) {
        mVolume = volume;
    }

    public void setOnCaptureListener(DataListener callback) {
        Logger2.info(TAG, "setOnCaptureListener callback=%s", callback);
        mAudioDataSinker = callback;
    }

    /**
     * Parameters of any type other than AudioParams are logged and ignored, leaving mUin
     * unchanged.
     */
    public void setCaptureParameter(Parameters param) {
        Logger2.info(TAG, "setCaptureParameter param=%s", this);
        if (param instanceof MediaParams.AudioParams) {
            mUin = ((MediaParams.AudioParams) param).timestampOffset;
            Logger2.info(TAG, "setCaptureParameter mUin=%d", mUin);
        }
    }

    /**
     * Callback target that the native engine calls with captured packets once start has registered
     * it.
     */
    private class AudioSinker implements INetworkSink {

        /**
         * Indexed by NativeMethod.getCapType(); a type outside 0..2 would throw
         * ArrayIndexOutOfBoundsException during logging.
         */
        private String[] CAP_TYPE = {"AudCapJAVA", "AudCapOpenSl", " AudCapJAVAToJni"};
        private Logger2.CountingRateLimiter mOnPreviewFrameLogTimer = new Logger2.CountingRateLimiter(4000);

        @Override
        public int SendNetPacket(byte[] buff, int size, int sendCount, int isTest) {
            // The first packet cancels the watchdog, which proves capture is producing data.
            if (mCaptureAudioNoFrameTimeout != null) {
                Logger2.warn("AVTrace|VoiceManager|QTNative","removeFileLogicTask mCaptureAudioNoFrameTimeout");
                TaskScheduler.getInstance().removeTask(mCaptureAudioNoFrameTimeout);
                mCaptureAudioNoFrameTimeout = null;
            }

            if(mOnPreviewFrameLogTimer.tryAcquire())
                Logger2.info(TAG, "mAudioDataSinker.onDataArrived " + CAP_TYPE[NativeMethod.getCapType()] + " audio data mFps=" + mOnPreviewFrameLogTimer.fpsAndReset() + " nLen=" + size);
            // The gap check runs before delivery, so a switch can happen on the same packet that
            // reveals the gap.
            MonitorCaptureIsOK(size, sendCount, isTest);
            mOnMicAudioPacketCount++;
            AudioData data = new AudioData(buff, size, sendCount);
            // With no listener the packet is dropped, but it is still counted and monitored.
            if (mAudioDataSinker != null)
                mAudioDataSinker.onDataArrived(data);
            return 0;
        }

        @Override
        public int SendEOS(int count) {
            Logger2.info(TAG, "SendEOS");
            return 0;
        }

        /**
         * Reads the last four bytes as a big-endian unsigned 32-bit value, for example 00 00 01 F4
         * gives 500; nLen must be at least 4.
         */
        private void CalcTimeStamp(byte[] buff, int nLen) {
            long nTimeStamp = 0;
            nTimeStamp += ((long)(buff[nLen - 4] & 0xFF) << 24) +
                    ((long)(buff[nLen - 3] & 0xFF) << 16) +
                    ((long)(buff[nLen - 2] & 0xFF) << 8) +
                    (long)(buff[nLen - 1] & 0xFF);
        }
    }

    /**
     * Runs 2000 ms after start unless a packet removes it first; it forces source 2 and reports
     * the resulting capture type.
     */
    private class captureAudioNoFrameTimeout implements Runnable {
        @Override
        public void run() {
            NativeMethod.SwitchAudioCapSource(2);
            if (mCallBack != null)
                mCallBack.onStopped(NativeMethod.getCapType());
            Logger2.error("AVTrace|VoiceManager|QTNative", " no frame output timeout! capture voice switch to AudCapJAVAToJni  mCaptureAudioNoFrameTimeout");
        }
    }

    /**
     * devs is the device model; source 2 is chosen when VideoConfigLoader reports OpenGL disabled
     * or when the model matches one of three names, ignoring case.
     */
    private void devscompatible(String devs) {
        String mDevsOPPO_R9s = "OPPO R9s";
        String mDevsOPPO_R9s_Plus = "OPPO R9s Plus";
        String mDevsMP1503 = "MP1503";

        if (!VideoConfigLoader.isOpenGlEnabled())
            NativeMethod.SwitchAudioCapSource(2);

        if (mDevsOPPO_R9s.compareToIgnoreCase(devs) == 0
                || mDevsOPPO_R9s_Plus.compareToIgnoreCase(devs) == 0
                || mDevsMP1503.compareToIgnoreCase(devs) == 0) {
            NativeMethod.SwitchAudioCapSource(2);
        }
    }

    @Override
    public void start(MicrophoneListener listener) {
        try{
            mCallBack = listener;
            Logger2.info(TAG, "[audio]:start=====================");

            mIsStart = true;
            mSinker = new AudioSinker();
            NativeMethod.SetUserID(mUin);
            NativeMethod.SetNetworkSink(mSinker);

            NativeMethod.EnableAEC(false);
            NativeMethod.EnableNS(true);

            NativeMethod.EnableVAD(false);
            NativeMethod.EnableAGC(true);

            devscompatible(android.os.Build.MODEL);

            NativeMethod.Start();
            NativeMethod.EnableMic(true);
            NativeMethod.EnableSpeaker(true);

            mCaptureAudioNoFrameTimeout = new captureAudioNoFrameTimeout();
            TaskScheduler.getInstance().postDelayed(mCaptureAudioNoFrameTimeout, 2000);

            InitSyncVideoAudio();

            if (mCallBack != null)
                mCallBack.onStopped(NativeMethod.getCapType());
        }catch (Exception e){
            if (mCallBack != null)
                mCallBack.onStarted(1);
        }
    }

    /**
     * Sends message 1007 with mUin truncated to int and the fixed values 0, 0, 1, the same layout
     * Speaker uses for its sync.
     */
    private void InitSyncVideoAudio() {
        //设置同步对齐的参数
        int[] stVideoAudioInfo = new int[4];
        stVideoAudioInfo[0] = (int) mUin;
        stVideoAudioInfo[1] = 0;
        stVideoAudioInfo[2] = 0;
        stVideoAudioInfo[3] = 1;

        NativeMethod.Invoke(1007, 0, 0, stVideoAudioInfo);
    }

    @Override
    public void stop(MicrophoneListener listener) {
        Logger2.info(TAG, "[audio]:stop=====================");
        mIsStart = false;
        mLastTime = 0;
        mSwitchStartTime = 0;
        mCaptureTryCount = 0;

        NativeMethod.EnableMic(false);
        NativeMethod.EnableSpeaker(false);
        NativeMethod.Stop();
        mSinker = null;
    }

    /**
     * Trace: the first packet at t=0 sets both times. A packet at t=600 has a 600 ms gap, but only
     * 600 ms since the last switch, so it returns early without updating mLastTime. A packet at
     * t=2100 is then measured from t=0: the 2100 ms gap and 2100 ms since the last switch lead to
     * a switch, and mSwitchStartTime becomes 2100.
     */
    private void MonitorCaptureIsOK(int nLen, int nTimeStamp, int isTest) {
        if (mIsStart) {
            if (mLastTime == 0) {
                mLastTime = System.currentTimeMillis();
                mSwitchStartTime = System.currentTimeMillis();
            }

            /** 采集间隔超过CAPTURE_INTERVAL_TIME毫秒且距上次切换超过2000毫秒时，切换audio采集接口，最多MAX_TRY_COUNT次 */
            if ((System.currentTimeMillis() - mLastTime) > CAPTURE_INTERVAL_TIME) {
                if ((System.currentTimeMillis() - mSwitchStartTime) < 2000)
                    return;

                int intervalTime = (int)(System.currentTimeMillis() - mLastTime);

                // Post-increment: counts 0, 1 and 2 allow a switch; from 3 on the code only logs,
                // though the counter keeps rising.
                if (mCaptureTryCount++ < MAX_TRY_COUNT) {
                    mSwitchStartTime = System.currentTimeMillis();
                    NativeMethod.SwitchAudioCapSource(2);
                    if (mCallBack != null)
                        mCallBack.onStopped(NativeMethod.getCapType());
                    Logger2.error("AVTrace|AudioSenderImpl|QTNative", "capture Audio AudCapJAVAToJni nIntervalTime="+ intervalTime);
                }
                else {
                    Logger2.error("AVTrace|AudioSenderImpl|QTNative", "capture Audio switch AudCapJAVAToJni retry mix count and nIntervalTime="+ intervalTime);
                }
            }
            mLastTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * 返回当前audio采集的类型：
     * 0表示java接口采集；1表示opensl采集;2表示重新跳转java接口采集。
     */
    public int getMicCapType() {
        int type = NativeMethod.getCapType();
        return type;
    }
}
