/*
 * Receives text log lines emitted by the native sync algorithm.
 */
package com.tencent.mediasdk.nowsdk.common;

/**
 * Log lines from the native sync algorithm.
 */
public interface LogSink {
    void Synclog(String s);
}
