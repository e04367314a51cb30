package com.tencent.mediasdk.interfaces;

/**
 * Defines a audio live source.
 */
public interface Microphone {

    /**
     * Start audio live.
     */
    void start(MicrophoneListener listener);

    /**
     * Stop audio live.
     */
    void stop(MicrophoneListener listener);

    /**
     * Check audio live running status.
     */
    boolean isRunning();

    /**
     * Audio live notify.
     */
    interface MicrophoneListener {

	/**
	 * error carries the outcome of starting; onStopped reports stopping the same way.
	 */
	void onStarted(int error);

	void onStopped(int error);

    }

}
