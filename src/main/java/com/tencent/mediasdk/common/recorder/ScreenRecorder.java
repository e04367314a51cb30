/*
 * Encodes the screen to H.264 for the muxer. init builds a surface-input encoder at the record
 * size, and start creates a virtual display that draws into that surface and launches a drain
 * thread. The drain thread owns the encoder from then on. It forwards the output format and
 * encoded buffers to the muxer, then stops and releases the encoder and stops the muxer when it
 * ends. stop only clears mRunning, waits for that thread and releases the display. Calls must go
 * init, then start, then stop.
 */
package com.tencent.mediasdk.common.recorder;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.tencent.mediasdk.common.Logger2;

import java.nio.ByteBuffer;

/**
 * Records the screen for a movie: a virtual display of the media projection renders into the
 * input surface of an H.264 encoder, whose output goes to the muxer. The screen is scaled into
 * the record size (width x height).
 */
@TargetApi(21)
public class ScreenRecorder {
    private static final String TAG = "MediaRecorder|ScreenRecorder";
    private static final int FRAME_RATE = 25;

    public interface IScreenRecorderListener {
        void onRecordSizeChanged(int screenWidth, int screenHeight);
    }

    private final MediaProjection mProjection;
    private final MediaMuxerDeleget mMuxer;
    private IScreenRecorderListener mListener;
    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private VirtualDisplay mVirtualDisplay;
    private Thread mDrainThread;
    /**
     * Cleared by stop and polled by the drain thread on every pass. It is volatile so the other
     * thread sees the change.
     */
    private volatile boolean mRunning = false;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mDpi;

    public ScreenRecorder(MediaProjection projection, MediaMuxerDeleget muxer) {
        mProjection = projection;
        mMuxer = muxer;
    }

    public void setScreenRecorderListener(IScreenRecorderListener listener) {
        mListener = listener;
    }

    public boolean init(int screenWidth, int screenHeight, int top, int width, int height, int bitRate, int dpi) {
        mDpi = dpi;
        // A non-positive width or height falls back to the screen size, and the low bit is cleared
        // because the encoder needs even dimensions. For example, a width of 0 with screenWidth
        // 721 gives 720.
        int recordWidth = (width > 0 ? width : screenWidth) & ~1;
        int recordHeight = (height > 0 ? height : screenHeight) & ~1;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, recordWidth, recordHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            // The listener hears the adjusted size before the fields are updated. It is only
            // notified when it was set before init.
            if (mListener != null) {
                mListener.onRecordSizeChanged(recordWidth, recordHeight);
            }
            mScreenWidth = recordWidth;
            mScreenHeight = recordHeight;
            return true;
        } catch (Exception e) {
            // Returning false leaves mEncoder null, which makes a later start stop the muxer
            // instead of recording.
            Logger2.error(TAG, "init failed: " + e);
            mEncoder = null;
            return false;
        }
    }

    public void start() {
        if (mEncoder == null || mProjection == null) {
            mMuxer.stopMuxer();
            return;
        }
        mEncoder.start();
        // A stop callback, which only logs, is registered before the display is created.
        mProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                Logger2.info(TAG, "media projection stopped.");
            }
        }, null);
        // The display is created at the record size, so the system scales the screen into it.
        // Frames flow into the encoder's input surface from here on.
        mVirtualDisplay = mProjection.createVirtualDisplay("ScreenRecorder", mScreenWidth, mScreenHeight, mDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mInputSurface, null, null);
        mRunning = true;
        mDrainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        }, "ScreenRecorder");
        mDrainThread.start();
    }

    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        if (mDrainThread != null) {
            try {
                // Waits at most two seconds. The drain loop exits within one 10 ms dequeue timeout
                // after mRunning drops, and its finally block then releases the encoder and stops
                // the muxer.
                mDrainThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mDrainThread = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean trackAdded = false;
        try {
            while (mRunning) {
                // The 10 ms timeout keeps the loop from blocking forever, so it can notice
                // mRunning turning false.
                int out = mEncoder.dequeueOutputBuffer(info, 10000);
                // The track is added and the muxer started only when the real output format is
                // known. Samples before this point are never written.
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mMuxer.addVideoTrackToMuxer(mEncoder.getOutputFormat());
                    trackAdded = true;
                    mMuxer.startMuxer();
                } else if (out >= 0) {
                    ByteBuffer ob = mEncoder.getOutputBuffer(out);
                    // Codec-config buffers are skipped, as are empty buffers and anything before
                    // the track exists. Every dequeued buffer is still released, so the encoder
                    // does not run out of output buffers.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && trackAdded) {
                        ob.position(info.offset);
                        ob.limit(info.offset + info.size);
                        mMuxer.writeVideoDataToMuxer(ob, info);
                    }
                    mEncoder.releaseOutputBuffer(out, false);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "drain failed: " + e);
        } finally {
            // stop can throw when the encoder is already stopped or in an error state. Swallowing
            // that lets release and stopMuxer still run.
            try {
                mEncoder.stop();
            } catch (Exception e) {
                // already stopped
            }
            mEncoder.release();
            mEncoder = null;
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            mMuxer.stopMuxer();
        }
    }
}
