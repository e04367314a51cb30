package com.tencent.mediasdk.interfaces;

/**
 * Defines a video live source.
 */
public interface VideoCapture {

    /**
     * Start capture.
     */
    boolean start(CaptureListener listener);

    /**
     * Stop capture.
     */
    void stop(CaptureListener listener);

    /**
     * Set capture params.
     */
    void setCaptureParameter(Parameters params);

    /**
     * Video live callback interface.
     */
    interface CaptureListener {

	/**
	 * Called with the capture width and height in use.
	 */
	void onCaptureSize(int width, int height);

    }

}
