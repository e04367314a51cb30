package com.tencent.mediasdk.interfaces;

/**
 * Events of an audio/video session.
 */
public interface AVEventCallback {
    void onAVStart();

    void onAVStop();

    void onOptions(Options.DefaultOptions options);

    void onAVTerminated(Object obj, int errorCode);

    void onAVEvent(int eventId, int subEventId);
}
