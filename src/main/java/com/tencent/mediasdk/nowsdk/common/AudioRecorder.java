/*
 * Captures microphone PCM at 48000 Hz, stereo, 16-bit on a dedicated thread and passes each 20 ms
 * chunk to NativeMethod.java_rec and VoiceDataDelegate. The constructor builds the AudioRecord and
 * an unstarted thread; startTalk starts recording and the thread, StopTalk pauses, and Release
 * stops for good. mStatus is shared with the thread: the thread sets RUNNING when it begins, and
 * the read loop ends once a caller sets PAUSE or STOP. When the loop ends it releases and clears
 * mAudioRecord, so the next startTalk builds a new one.
 */
package com.tencent.mediasdk.nowsdk.common;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.qq.qtx.jni.NativeMethod;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.recorder.VoiceDataDelegate;

public class AudioRecorder {
    public static final int RUNNING = 1;
    public static final int PAUSE = 2;
    public static final int STOP = 0;
    /**
     * Read by the record loop on every pass; any value other than RUNNING ends the loop.
     */
    public int mStatus = PAUSE;

    private AudioRecord mAudioRecord;
    private int bufferSize;
    private int frequency = 48000;
    private int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    private int audioforamt = AudioFormat.ENCODING_PCM_16BIT;
    private static final String strName = "AVTrace|AudioRecorder";
    private static final int PACKET_COUNT = 1;
    public Thread mStartTalk = null;

    public AudioRecorder() {
        this.mStatus = PAUSE;
        this.mStartTalk = null;
        // A Thread can be started only once, so startTalk makes a new one when resuming.
        this.mStartTalk = createRecordThread();
        createAudioRecord();
    }

    private Thread createRecordThread() {
        return new Thread("record") {
            @Override
            public void run() {
                try {
                    mStatus = RUNNING;
                    record();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static String getName() {
        return strName;
    }

    @SuppressLint("NewApi")
    private void createAudioRecord() {
        try {
            bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioforamt);
            Logger2.debug(getName(), "audioRecord bufferSize=" + bufferSize);
            if (mAudioRecord == null) {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioforamt, bufferSize);
            }
            // On a bad state the recorder is dropped, so startTalk skips startRecording and the
            // loop reads nothing until a later startTalk retries creation.
            if (mAudioRecord.getState() != 1) {
                Logger2.error(getName(), "audioRecord failed");
                mAudioRecord = null;
            }
            Logger2.debug(getName(), "audioRecord iniialized");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets STOP before interrupting so the loop exits on its next check, waits up to 500 ms for
     * the thread, then releases the AudioRecord under its lock, the same lock the thread's finally
     * block takes.
     */
    public void Release() {
        mStatus = STOP;
        if (mStartTalk != null) {
            try {
                mStartTalk.interrupt();
                mStartTalk.join(500L);
                mStartTalk = null;
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
        }
        if (this.mAudioRecord != null) {
            synchronized (this.mAudioRecord) {
                this.mAudioRecord.release();
            }
        }
    }

    public void StopTalk() {
        this.mStatus = PAUSE;

        try {
            if (this.mAudioRecord != null) {
                this.mAudioRecord.stop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A thread that has already run cannot be restarted, so a used one is joined for up to 500 ms
     * and replaced; that join finishes early only once the old loop has left RUNNING, so StopTalk
     * should come first.
     */
    public void startTalk() {
        try {
            if (mStartTalk != null && mStartTalk.getState() != Thread.State.NEW) {
                mStartTalk.join(500L);
                mStartTalk = createRecordThread();
            }
            // The previous thread's finally block releases and nulls mAudioRecord, so resuming
            // after a pause creates a new one here.
            if (mStartTalk != null && mAudioRecord == null) {
                createAudioRecord();
            }
            if (mAudioRecord != null) {
                mAudioRecord.startRecording();
            }
            if (mStartTalk != null) {
                mStartTalk.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void record() {
        // Bytes for 20 ms of audio: 48000 × 20 × 2 channels × 2 bytes / 1000 = 3840.
        int dataSize = frequency * 20 * ((channelConfiguration == AudioFormat.CHANNEL_CONFIGURATION_STEREO) ? 2 : 1) * 2 / 1000;
        byte[] audiodata = new byte[dataSize];
        int readsize = 0;
        int readResult = 0;

        /**
         * 设置当前线程的优先级
         */
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        try {
            while (mStatus != STOP && !Thread.currentThread().isInterrupted() && mStatus == RUNNING) {
                if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    System.currentTimeMillis();
                    readsize = 0;
                    // Fills the buffer in pieces; a read of 0 or less stops filling, and whatever
                    // was read so far is still delivered below.
                    while (readsize < dataSize && mStatus == RUNNING) {
                        readResult = mAudioRecord.read(audiodata, readsize, dataSize - readsize);
                        if (readResult <= 0) {
                            Logger2.error(getName(), "ret=" + readResult + " mAudioRecord.getState()=" + mAudioRecord.getState());
                            break;
                        } else {
                            readsize += readResult;
                        }
                    }
                    if (readsize > 0) {
                        // Both consumers get the same array, which the next pass overwrites, and
                        // only its first readsize bytes are valid.
                        NativeMethod.java_rec(audiodata, readsize);
                        VoiceDataDelegate.getInstance().onJavaCaptureCallback(audiodata, readsize);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug(getName(), "" + e);
        } finally {
            // Runs on every exit from the loop, whether paused, stopped, interrupted or after an
            // exception.
            if (mAudioRecord != null) {
                synchronized (mAudioRecord) {
                    mAudioRecord.release();
                }
                mAudioRecord = null;
            }
        }
    }
}
