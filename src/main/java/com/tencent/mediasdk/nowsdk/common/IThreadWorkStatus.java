/*
 * Callbacks a worker thread raises when it starts, pauses and exits.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Life-cycle notifications of a worker thread.
 */
public interface IThreadWorkStatus {
    void onThreadStart();
    void onThreadPause();
    void onThreadExit();
}
