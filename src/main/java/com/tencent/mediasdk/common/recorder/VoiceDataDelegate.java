/*
 * Routes PCM to whichever capture and render listeners are set on a single shared instance. Each
 * entry point forwards to the matching listener and does nothing while that listener is null.
 * Setting a listener replaces the previous one, and passing null detaches it.
 */
package com.tencent.mediasdk.common.recorder;

/**
 * Hands PCM from the audio engine to one capture listener and one render listener. The native
 * engine calls onCaptureCallback/onRenderCallback; the Java recorder calls onJavaCaptureCallback.
 */
public class VoiceDataDelegate {
    public interface CaptureCallback {
        void onCaptureCallback(short[] data, int nLength);

        void onJavaCaptureCallback(byte[] data, int nLength);
    }

    public interface RenderCallback {
        void onRenderCallback(short[] data, int nLength);
    }

    private static final VoiceDataDelegate sInstance = new VoiceDataDelegate();
    /**
     * Volatile because the engine's threads call in while other threads set or clear the
     * listeners.
     */
    private volatile CaptureCallback mCaptureCallback;
    private volatile RenderCallback mRenderCallback;

    public static VoiceDataDelegate getInstance() {
        return sInstance;
    }

    public void setCaptureCallback(CaptureCallback callback) {
        mCaptureCallback = callback;
    }

    public void setRenderCallback(RenderCallback callback) {
        mRenderCallback = callback;
    }

    /** Captured microphone samples from the native engine. */
    public void onCaptureCallback(short[] data, int nLength) {
        // The field is read once into a local, so the null check and the call use the same
        // listener even if it is cleared in between.
        CaptureCallback c = mCaptureCallback;
        if (c != null) {
            c.onCaptureCallback(data, nLength);
        }
    }

    /** Played-out samples from the native engine. */
    public void onRenderCallback(short[] data, int nLength) {
        RenderCallback r = mRenderCallback;
        if (r != null) {
            r.onRenderCallback(data, nLength);
        }
    }

    /** Captured microphone bytes from the Java AudioRecord path. */
    public void onJavaCaptureCallback(byte[] data, int nLength) {
        CaptureCallback c = mCaptureCallback;
        if (c != null) {
            c.onJavaCaptureCallback(data, nLength);
        }
    }
}
