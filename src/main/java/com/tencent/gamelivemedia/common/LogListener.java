/*
 * Contract for a pluggable log back end. When one is set, Logger2 forwards every level and
 * exception call to it and hands its int result back to the caller.
 */
package com.tencent.gamelivemedia.common;

public interface LogListener {
    int debug(String tag, String format, Object... args);

    int debugException(Throwable t);

    int info(String tag, String format, Object... args);

    int warn(String tag, String format, Object... args);

    int error(String tag, String format, Object... args);
}
