/*
 * Controls native audio playback for one anchor uin. setUID registers the anchor, and start starts
 * the engine and speaker and, once per instance, sends sync messages 1012 and 1007. InputStream
 * feeds received packets to the engine. pause, resume, play, drop and the two time queries each
 * send a numbered message through NativeMethod.Invoke with a four-int array whose first slot holds
 * mUin.
 */
package com.tencent.mediasdk.nowsdk.voice;

import com.qq.qtx.jni.NativeMethod;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.DataBuffer;
import com.tencent.mediasdk.interfaces.DataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Speaker implements com.tencent.mediasdk.interfaces.Speaker {

    /**
     * Shared by every message method; each one refills all four slots before Invoke, and the time
     * queries read slot 2 back afterwards.
     */
    final int[] stVideoAudioInfo = new int[4];
    final String TAG = "AVTrace|Speaker|Audio2";
    long mUin = 0;

    boolean mIsStart = false;
    /**
     * Set after the first sync and never cleared, not even by stop, so later starts skip the sync.
     */
    private boolean mIsAVTimestampAsynced = false; //音画时间戳信息是否已经同步

    private Logger2.CountingRateLimiter mOnPreviewFrameLogTimer = new Logger2.CountingRateLimiter(4000);
    Logger2.RateLimiter mLogTimer = new Logger2.RateLimiter(3000);

    public Speaker() {
    }

    /**
     * Call this before start: the sync messages sent by start carry mUin.
     */
    public void setUID(long uid) {
        mUin = uid;
        Logger2.info(TAG, "setUID uin=" + uid);

        NativeMethod.SetAnchorID (mUin);
    }

    public void setVolume(long volume) {
    }

    public long getVolume() {
        return 0l;
    }

    @Override
    public void setSpeakerListener(DataListener callback) {
    }


    @Override
    public void start() {
        // 开始播放时，就进行音视频的同步操作
        NativeMethod.Start ();
        NativeMethod.EnableSpeaker(true);

        asyncAVTimestamp();
    }

    /**
     * 对音画时间戳进行同步，只执行一次
     */
    private void asyncAVTimestamp() {
        if (mIsAVTimestampAsynced) {
            return;
        }

        int[] stSyncParams = new int[4];
        stSyncParams[0] = (int) mUin;
        stSyncParams[1] = 0;
        stSyncParams[2] = 0;
        stSyncParams[3] = 1;

        // Sends 1012 and then 1007; their success results are ignored, and the flag is set either
        // way.
        invokeEngine(1012, 0, 0, stSyncParams);
        invokeEngine(1007, 0, 0, stSyncParams);

        mIsAVTimestampAsynced = true;
    }

    /**
     * 参数数组长度为4时调用引擎，返回是否调用成功
     */
    private boolean invokeEngine(int messageID, int param1, int param2, int[] arrayParam){
        boolean invokeSuccess = false;

        if(arrayParam.length == 4){
            int ret = NativeMethod.Invoke(messageID, param1, param2, arrayParam);
            invokeSuccess = (ret == 0);
        }

        return invokeSuccess;
    }

    public void resume() {
        Logger2.info(TAG, "resume");

        stVideoAudioInfo[0] = (int)mUin;
        stVideoAudioInfo[1] = 0;
        stVideoAudioInfo[2] = 0;
        stVideoAudioInfo[3] = 1;

        NativeMethod.Invoke(1008, 0, 0, stVideoAudioInfo);
    }


    /**
     * Sends the same message 1008 as resume and returns the native result; buffer is not read.
     */
    public int play(DataBuffer buffer) {
        Logger2.info(TAG, "play");

        stVideoAudioInfo[0] = (int)mUin;
        stVideoAudioInfo[1] = 0;
        stVideoAudioInfo[2] = 0;
        stVideoAudioInfo[3] = 1;

        return NativeMethod.Invoke(1008, 0, 0, stVideoAudioInfo);
    }

    public void pause() {
        Logger2.info(TAG, "pause");

        stVideoAudioInfo[0] = (int)mUin;
        stVideoAudioInfo[1] = 0;
        stVideoAudioInfo[2] = 0;
        stVideoAudioInfo[3] = 1;

        NativeMethod.Invoke(1010, 0, 0, stVideoAudioInfo);
    }

    // 写文件操作
    public static void WriteFile(String fileName, byte[] data, int len, int aa, boolean app) {

        FileOutputStream out = null;

        try {
            File fingFile = new File(fileName);
            out = new FileOutputStream(fingFile, app);

            out.write(data, len, aa);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends data.length bytes, not nLen, always tagged with mUin; uin is only compared for
     * logging. streamId is cast to short, so 65537 becomes 1.
     */
    public void InputStream(byte[] data, long nLen, long streamId, long uin, long timestamp) {

        if (mOnPreviewFrameLogTimer.tryAcquire()) {
            Logger2.info(TAG, "InputStream fps=%d, uin==UinOfPacket=%b", mOnPreviewFrameLogTimer.fpsAndReset(), (mUin == uin));
        }
        if((mUin != uin) && mLogTimer.tryAcquire()) {
            Logger2.warn(TAG, "setuin mUin!=UinOfvoicePacket uin=" + mUin + " UinOfvoicePacket=" +uin);
        }

        NativeMethod.ReceiveNetPacket(data, data.length, mUin, 0, (short)streamId, 0);
    }

    @Override
    public void stop() {
        Logger2.info(TAG, "stop" );

        NativeMethod.EnableSpeaker(false);
        NativeMethod.Stop();
    }

    @Override
    public boolean isRunning() {
        return false;
    }
    /**
     * Puts num, truncated to int, into both slots 1 and 2 of message 1011.
     */
    public void drop(long num) {
        stVideoAudioInfo[0] = (int)mUin;
        stVideoAudioInfo[1] = (int)num;
        stVideoAudioInfo[2] = (int)num;
        stVideoAudioInfo[3] = 1;
        NativeMethod.Invoke(1011, 0, 0, stVideoAudioInfo);
    }


    public long getAudioBufferFirstTime() {

        stVideoAudioInfo[0] = (int)mUin;
        stVideoAudioInfo[1] = 0;
        stVideoAudioInfo[2] = 0;
        stVideoAudioInfo[3] = 1;
        NativeMethod.Invoke(4002, 0, 0, stVideoAudioInfo);
        // Reads slot 2 as unsigned, so a native value of -1 becomes 4294967295.
        long time= stVideoAudioInfo[2] & 0xFFFFFFFFL;

        return time;
    }

    public long getAudioPlayingTime(){

        stVideoAudioInfo[0] = (int)mUin;
        stVideoAudioInfo[1] = 0;
        stVideoAudioInfo[2] = 0;
        stVideoAudioInfo[3] = 1;
        // Same read as getAudioBufferFirstTime, but for message 4001.
        NativeMethod.Invoke(4001, 0, 0, stVideoAudioInfo);
        long time= stVideoAudioInfo[2] & 0xFFFFFFFFL;
        return time;
    }

}
