/*
 * Captures microphone PCM with AudioRecord on a background thread and hands each filled read
 * buffer to a single AudioDataCallback. Only one instance exists per process. init sets the sample
 * rate and setAudioDataCallback sets the receiver; startCapture then creates and starts the
 * recorder and the read loop. stopCapture ends the loop, releases the recorder and resets the
 * callback and rate to their defaults. Capture is stereo 16-bit from the microphone unless the
 * four-argument startCapture is used, and a second start without a stop is refused.
 */
package com.tencent.mediasdk.common.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

public class AudioCapturer {
    // 默认输入源：麦克风
    private static final int DEFAULT_SOURCE = MediaRecorder.AudioSource.MIC;
    // 默认采样率
    private static final int DEFAULT_SAMPLE_RATE = 44100;
    // 默认输入通道
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    // 默认设置数据位宽
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    // 声明 AudioRecord 对象
    private AudioRecord mAudioRecord;
    // 音频采集状态
    private boolean mIsCaptureStarted = false;
    // 音频采集开关
    private volatile boolean mIsLoopExit = false;
    // 音频采集线程
    private Thread mCaptureThread;
    // 音频采集回调
    private AudioDataCallback mAudioDataCallback = null;
    // 单例
    private static AudioCapturer sInstance = null;
    // TAG
    private static final String TAG = "AudioCapturer";
    /**
     * Size of every read and of every buffer passed to the callback; at 48000 Hz stereo 16-bit
     * this is 3840 / (48000 × 2 × 2) = 20 ms of audio.
     */
    private static final int DEFAULT_READ_SIZE = 3840;

    /**
     * 采集音频原始数据回调接口
     */
    public interface AudioDataCallback {
        void onAudioDataCallback(byte[] data);
    }

    public static AudioCapturer getInstance() {
        // The second null check inside the lock keeps two racing callers from each creating an
        // instance.
        if (sInstance == null) {
            synchronized (AudioCapturer.class) {
                if (sInstance == null) {
                    sInstance = new AudioCapturer();
                }
            }
        }
        return sInstance;
    }

    private AudioCapturer() {
    }

    /**
     * Read by the no-argument startCapture; stopCapture resets it to 44100.
     */
    private int mSampleRate = DEFAULT_SAMPLE_RATE;

    public void init(int sampleRate){
        mSampleRate = sampleRate;
    }

    public boolean isCaptureStarted() {
        return mIsCaptureStarted;
    }

    public void setAudioDataCallback(AudioDataCallback audioDataCallback) {
        mAudioDataCallback = audioDataCallback;
    }

    public boolean startCapture() {
        return startCapture(DEFAULT_SOURCE, mSampleRate, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);
    }

    public boolean startCapture(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        // Callers must call stopCapture before starting with new settings.
        if (mIsCaptureStarted) {
            Log.e(TAG, "Capture already started !");
            return false;
        }

        // 计算最小缓冲区
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // AudioRecord reports unsupported rate, channel or format combinations this way.
        if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(TAG, "Invalid parameter !");
            return false;
        }
        Log.d(TAG, "getMinBufferSize = " + minBufferSize + " bytes !");

        // 创建 AudioRecord
        mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, 2 * minBufferSize);
        // 判断 AudioRecord 是否初始化成功
        if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            Log.e(TAG, "AudioRecord initialize fail !");
            return false;
        }

        // 开始录音
        mAudioRecord.startRecording();

        // 启动音频采集线程
        mIsLoopExit = false;
        // mIsLoopExit was cleared just above because a previous stopCapture left it true, and the
        // new loop would otherwise exit on its first check.
        mCaptureThread = new Thread(new AudioCaptureRunnable());
        mCaptureThread.start();

        mIsCaptureStarted = true;
        Log.d(TAG, "Start audio capture success !");

        return true;
    }

    public void stopCapture() {
        if (!mIsCaptureStarted) {
            return;
        }

        // The volatile flag ends the loop at its next check; the join then waits at most one
        // second.
        mIsLoopExit = true;
        try {
            mCaptureThread.interrupt();
            mCaptureThread.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // stop is called only while recording, but release is always called.
        if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }
        mAudioRecord.release();
        mIsCaptureStarted = false;
        // Callback and rate return to defaults, so each new session needs setAudioDataCallback and
        // init again.
        mAudioDataCallback = null;
        mSampleRate = DEFAULT_SAMPLE_RATE;

        Log.d(TAG, "Stop audio capture success !");
    }

    private class AudioCaptureRunnable implements Runnable {
        @Override
        public void run() {
            // One array is reused for every read, so receivers must copy its contents before the
            // next read overwrites them.
            byte[] bytes_pkg = new byte[DEFAULT_READ_SIZE];
            int read_size = 0;

            while (!mIsLoopExit) {
                read_size = mAudioRecord.read(bytes_pkg, 0, bytes_pkg.length);
                // Error codes are logged and the loop continues; any other result hands over the
                // whole buffer.
                if (read_size == AudioRecord.ERROR_INVALID_OPERATION) {
                    Log.e(TAG, "Error ERROR_INVALID_OPERATION");
                } else if (read_size == AudioRecord.ERROR_BAD_VALUE) {
                    Log.e(TAG, "Error ERROR_BAD_VALUE");
                } else {
                    if (mAudioDataCallback != null) {
                        mAudioDataCallback.onAudioDataCallback(bytes_pkg);
                    }
                    Log.d(TAG, "OK, Captured " + read_size + " bytes !");
                }
                // The thread pauses 10 ms between reads.
                SystemClock.sleep(10);
            }
        }
    }
}
