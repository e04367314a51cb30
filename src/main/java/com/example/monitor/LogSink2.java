/*
 * Receives the messages that AppLog forwards once it is installed with setSink.
 */
package com.example.monitor;

public interface LogSink2 {
    void logInfo(String tag, String message);

    void logError(String tag, String message);

    void logException(String tag, Exception ex, String comment);
}
