/*
 * Records PCM audio from an Android AudioRecord on a dedicated thread and hands each chunk to an
 * AudioDataListener with a microsecond timestamp. The constructor builds the recorder from the
 * shared AAC audio config. start or resume launch a CaptureThread that loops while the capturing
 * flag is set, and stop or pause clear that flag, stop the recorder and wait briefly for the
 * thread. The muted flag replaces data with zeros and the silenced flag drops it. Missing data,
 * long gaps and init or state failures go to the report hub and, when initialised, the reporter
 * agent.
 */
package com.tencent.gamelivemedia.rtmpsdk.audio;

import android.media.AudioRecord;

import com.tencent.gamelivemedia.common.Logger2;
import com.tencent.gamelivemedia.common.avdatareporter.AVReporterException;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterAgent;
import com.tencent.gamelivemedia.common.avdatareporter.ReporterHub;
import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.report.TimeBase;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AudioCapture {
    /**
     * Only the first entry is passed to AudioRecord.
     */
    private static final int[] AUDIO_SOURCES = new int[]{1, 0, 5, 7, 6};
    private final String TAG = "|AudioCap";
    private final String mimeType;
    private final int sampleRate;
    private final int channelConfig;
    private final int frameSize;
    private final int frameRate;
    private final int bitRate;
    private final int channelCount;
    /**
     * Read once at construction; sample rate, bit rate, channel count and MIME type are copied
     * from it.
     */
    private RtmpHolder.AacAudioConfig config = RtmpHolder.getAudioConfig();
    private AudioRecord audioRecord = null;
    private AudioCapture.CaptureThread captureThread = null;
    private boolean capturing = false;
    private boolean muted = false;
    /**
     * Lets the capture thread report an empty read only once; it is set again by start and when a
     * capture run ends.
     */
    private boolean warnPending = true;
    private boolean silenced = false;
    private AudioCapture.AudioDataListener listener = null;
    private int bufferBytes = 0;
    private int counter = 0;

    public AudioCapture() {
        this.mimeType = this.config.mimeType;
        this.sampleRate = this.config.sampleRate;
        this.bitRate = this.config.bitRate;
        this.channelCount = this.config.channelCount;
        this.channelConfig = 12;
        this.frameSize = 1024;
        this.frameRate = 25;
        Logger2.info("|AudioCap", "AudioCap instance created.");
        // Called in the constructor, so the recorder exists before start; if construction throws,
        // audioRecord stays null and the capture thread later reports this and exits.
        this.initRecord();
        this.capturing = false;
        this.muted = false;
        this.warnPending = true;
        this.silenced = false;
    }

    public void setListener(AudioCapture.AudioDataListener listener) {
        this.listener = listener;
        Logger2.info("|AudioCap", "setDataUpdateListener");
    }

    public void start() {
        this.captureThread = new AudioCapture.CaptureThread();
        this.capturing = true;
        this.muted = false;
        this.silenced = false;
        this.warnPending = true;
        this.captureThread.start();
        Logger2.info("|AudioCap", "start Cap audio.");
    }

    public void stop() {
        Logger2.info("|AudioCap", "stopCapAudio begin");
        // Cleared before stopRecording so the capture loop exits at its next check instead of
        // reading again.
        this.capturing = false;
        // Unlike pause, stop also clears muted and silenced, so a later resume begins unmuted.
        this.muted = false;
        this.silenced = false;
        this.stopRecording();
        Logger2.info("|AudioCap", "stopCapAudio end");
    }

    /**
     * Keeps the muted and silenced settings, unlike stop, so resume carries them on.
     */
    public void pause() {
        Logger2.info("|AudioCap", "pause");
        this.capturing = false;
        this.stopRecording();
    }

    /**
     * Reuses the recorder built in the constructor; the new thread restarts recording on it.
     */
    public void resume() {
        Logger2.info("|AudioCap", "resume");
        this.capturing = true;
        this.captureThread = new AudioCapture.CaptureThread();
        this.captureThread.start();
    }

    public void initRecord() {
        // Raises the priority of the calling thread, which is the one constructing this object,
        // not the capture thread.
        android.os.Process.setThreadPriority(-19);

        try {
            int minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate, 12, 2);
            // Default buffer is 1024 * 25 = 25600 bytes; it is replaced only when the platform
            // minimum is larger.
            int bufferSize = this.frameSize * this.frameRate;
            this.bufferBytes = this.sampleRate * this.frameRate * 2 / 1000;
            if(bufferSize < minBufferSize) {
                // Rounds the minimum up to the next whole 1024-byte frame and doubles it, e.g. a
                // minimum of 30000 gives (29 + 1) * 1024 * 2 = 61440.
                bufferSize = (minBufferSize / this.frameSize + 1) * this.frameSize * 2;
            }

            Logger2.info("|AudioCap", "BUFFER SIZE:" + bufferSize + ",min:" + minBufferSize);
            this.audioRecord = null;
            this.audioRecord = new AudioRecord(AUDIO_SOURCES[0], this.sampleRate, this.channelConfig, this.channelCount, bufferSize);

            Logger2.info("|AudioCap", "init Audio Cap Successful.");
        } catch (IllegalArgumentException e) {
            Logger2.error("|AudioCap", "init Audio Cap failed.", e);
            ReporterHub.report(301, "init Audio Cap failed:" + e.getMessage(), 0, null);
            if(ReporterAgent.isInitialized()) {
                try {
                    ReporterAgent.createEvent(3).put("recordDataName", "RtmpUploadEcep").put("RTRExcepModule", 2231213).put("RTRExcepCMD", 32767)
                            .put("RTRExcepSubCMD", 99).put("desc", "Audio Cap has exception. ").put("info", "init Audio Cap failed").put("excep", e.getMessage()).send();
                } catch (AVReporterException reportError) {
                    Logger2.error("|AudioCap", reportError.getMessage());
                }
            }
        }

    }

    /**
     * Stops the recorder, then waits at most 500 ms for the capture thread; TimeBase.release runs
     * whether the wait finishes, times out or is interrupted.
     */
    private void stopRecording() {
        if(this.audioRecord != null) {
            this.audioRecord.stop();
        }

        if(this.captureThread != null) {
            try {
                this.captureThread.join(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                this.captureThread.interrupt();
            } finally {
                TimeBase.release();
            }
        }

    }

    private void reportException(String msg) {
        if(ReporterAgent.isInitialized()) {
            try {
                ReporterAgent.createEvent(3).put("recordDataName", "RtmpUploadEcep").put("RTRExcepModule", 2231213).put("RTRExcepCMD", 32767)
                        .put("RTRExcepSubCMD", 99).put("desc", "Audio Cap has exception. ").put("msg", msg).send();
            } catch (AVReporterException reportError) {
                Logger2.error("|AudioCap", reportError.getMessage());
            }
        }

    }

    /**
     * Read by the capture thread on every chunk: while set, each read after the first is replaced
     * by 4096 zero bytes.
     */
    public void setMuted(boolean mute) {
        this.muted = mute;
    }

    /**
     * While set, chunks are still read but not passed to the listener.
     */
    public void setSilenced(boolean silence) {
        this.silenced = silence;
    }

    private class CaptureThread extends Thread {
        private final int gapThresholdMs = 5000;
        private final int chunkSize = 4096;
        private byte[] silenceBuffer;
        /**
         * One array is reused for every chunk, so listeners receive the same array each time and
         * it is overwritten by the next read.
         */
        private byte[] buffer;

        public CaptureThread() {
            this.setName("AudioCapThread|" + this);
        }

        @Override
        public void run() {
            ByteBuffer buf = ByteBuffer.allocateDirect(4096);
            this.buffer = new byte[4096];
            int ret = 0;

            try {
                // Covers a failed initRecord: report and end the thread without recording.
                if(AudioCapture.this.audioRecord == null) {
                    Logger2.error("|AudioCap", "startRecording, AudioRecord not initialized");
                    AudioCapture.this.reportException("startRecording, AudioRecord not initialized");
                    return;
                }
                AudioCapture.this.audioRecord.startRecording();
                ReporterHub.report(303, null, 0, null);
                boolean firstFrame = true;
                long delta = System.currentTimeMillis();
                long baseTime = TimeBase.getStartWallMillis();
                Logger2.info("|AudioCap", "start Audio recording");

                while(AudioCapture.this.capturing) {
                    if(AudioCapture.this.listener != null) {
                        // Signalled before every read attempt, including ones that return no data.
                        AudioCapture.this.listener.onReady();
                    }

                    ((Buffer) buf).clear();
                    ret = AudioCapture.this.audioRecord.read(buf, 4096);
                    if(ret > 0) {
                        //if audio source muted and data not null, send silence instead.
                        if(!firstFrame && AudioCapture.this.muted) {
                            if(this.silenceBuffer == null) {
                                this.silenceBuffer = new byte[4096];
                                Arrays.fill(this.silenceBuffer, (byte)0);
                            }

                            System.arraycopy(this.silenceBuffer, 0, this.buffer, 0, 4096);
                            ret = 4096;
                        } else {
                            if(firstFrame) {
                                ReporterHub.report(304, null, ret, null);
                                firstFrame = false;
                                // Every delivered timestamp is measured from this base, since no
                                // chunk is delivered before the first frame sets it.
                                baseTime = TimeBase.getStartNanos();
                                Logger2.info("|AudioCap", "Capture first frame Audio.");
                                delta = System.currentTimeMillis();
                            }

                            ((Buffer) buf).position(ret);
                            ((Buffer) buf).flip();
                            buf.get(this.buffer, 0, ret);
                        }

                        if(!AudioCapture.this.silenced && AudioCapture.this.listener != null) {
                            // Nanoseconds since the base divided by 1000 gives microseconds, e.g.
                            // 2,500,000 ns later gives 2500.
                            AudioCapture.this.listener.onAudioData(this.buffer, ret, (System.nanoTime() - baseTime) / 1000L);
                        }

                        long now = System.currentTimeMillis();
                        // More than five seconds since the previous successful read is reported as
                        // a gap, e.g. reads at 1000 and 7200 ms report 6200.
                        if(now - delta > 5000L) {
                            this.reportNoData((int)(now - delta), true);
                        }

                        delta = now;
                    } else if(AudioCapture.this.capturing && AudioCapture.this.warnPending && !AudioCapture.this.muted) {
                        ReporterHub.report(302, null, ret, null);
                        AudioCapture.this.warnPending = false;
                    }
                }

                AudioCapture.this.warnPending = true;
                // After the loop, a final stretch over five seconds without data is reported as
                // lasting until the end.
                if(System.currentTimeMillis() - delta > 5000L) {
                    this.reportNoData((int)(System.currentTimeMillis() - delta), false);
                }
            } catch (IllegalStateException e) {
                Logger2.error("|AudioCap", "startRecording,IllegalStateException:" + e.getMessage());
                Logger2.logException("|AudioCap", e);
                AudioCapture.this.reportException("startRecording,IllegalStateException:" + e.getMessage());
            }

        }

        private void reportNoData(int noDataTime, boolean isAGap) {
            boolean isERTMonitoring = ReporterAgent.isInitialized();

            try {
                if(isERTMonitoring) {
                    ReporterAgent.createEvent(3).put("recordDataName", "RtmpUploadEcep").put("RTRExcepModule", 2231213).put("RTRExcepCMD", 32767)
                            .put("RTRExcepSubCMD", 99).put("desc", "Audio Cap has exception. ").put("info", "Audio Cap has no data.").put("noDataTime", noDataTime).put("noDataStatus", isAGap?"a gap time":"utill over.").send();
                }
            } catch (AVReporterException e) {
                Logger2.error("|AudioCap", e.getMessage());
            }

        }
    }

    /**
     * Both callbacks run on the capture thread; onReady precedes each read and onAudioData follows
     * each delivered chunk.
     */
    public interface AudioDataListener {
        void onAudioData(byte[] data, int size, long timestampUs);

        void onReady();
    }
}
