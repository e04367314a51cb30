/*
 * Exposes static entry points over one lazily created RealEncoderManager held in a static field,
 * so capture and streaming code never hold the encoder directly. Most calls create the instance on
 * first use. pauseEncoding, flushEncoder and the two state setters act on the manager only when it
 * already exists, and getSurfaceOrNull then returns null. release drops the instance so the next
 * call starts from a new one.
 */
package com.tencent.gamelivemedia.rtmpsdk.encoder;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.tencent.gamelivemedia.rtmpsdk.RtmpHolder;
import com.tencent.gamelivemedia.rtmpsdk.report.RtmpBitrateControl;

public class EncoderManager {
    private static RealEncoderManager instance = null;

    public interface ActionListener {
        void onAction();
    }

    public interface FrameListener {
        void onFrame(byte[] data);
    }

    public static VideoHWEncoder getEncoder() {
        if (instance == null) {
            instance = new RealEncoderManager();
        }
        return instance.getEncoder();
    }

    /**
     * The manager is released before encoding is stopped with true, and the field is cleared even
     * when it was already null.
     */
    public static void release() {
        if (instance != null) {
            instance.release();
            instance.stopEncoding(true);
        }
        instance = null;
    }

    /**
     * getEncoder() is called only to create the instance, so the listener and the returned input
     * surface belong to the same manager.
     */
    public static Surface startWithListener(FrameListener listener) {
        getEncoder();
        instance.setCutScreenListener(listener);
        return instance.createInputSurface();
    }

    public static void attachProjection(MediaProjection projection, VirtualDisplay virtualDisplay) {
        if (instance == null) {
            instance = new RealEncoderManager();
        }
        instance.setProjection(projection, virtualDisplay);
    }

    public static void reset() {
        if (instance == null) {
            instance = new RealEncoderManager();
        }
        instance.startEncoding();
    }

    /**
     * The flag is forwarded unchanged to setRtmpConnected, creating the manager first if needed.
     */
    public static void setCaptureEnabled(boolean z) {
        if (instance == null) {
            instance = new RealEncoderManager();
        }
        instance.setRtmpConnected(z);
    }

    public static void setRunning(boolean z) {
        if (instance == null) {
            instance = new RealEncoderManager();
        }
        instance.setDropFrame(z);
    }

    /**
     * privateMode is written to the video config even with no manager. True refreshes the source
     * and closes bitrate control; false resumes the manager and restarts bitrate control.
     */
    public static void setStreamingState(boolean z) {
        RtmpHolder.getVideoConfig().privateMode = z;
        if (instance != null) {
            if (z) {
                instance.updateSource();
                RtmpBitrateControl.getInstance().closeControl();
                return;
            }
            instance.resume();
            RtmpBitrateControl.getInstance().startControl();
        }
    }

    public static void pauseEncoding() {
        if (instance != null) {
            instance.pause();
        }
    }

    /**
     * Bitrate control follows the flag whether or not a manager exists: true closes it, false
     * starts it.
     */
    public static void setEncodingState(boolean z) {
        if (instance != null) {
            instance.setPaused(z);
        }
        if (z) {
            RtmpBitrateControl.getInstance().closeControl();
        } else {
            RtmpBitrateControl.getInstance().startControl();
        }
    }

    public static void resumeEncoding() {
        if (instance == null) {
            instance = new RealEncoderManager();
        }
        // pause() discards the encoder, so resuming sets the chain up again.
        instance.setup();
    }

    public static void flushEncoder() {
        if (instance != null) {
            instance.resizeVirtualDisplay();
        }
    }

    public static Surface getSurfaceOrNull() {
        return instance != null ? instance.getInputSurface() : null;
    }
}
