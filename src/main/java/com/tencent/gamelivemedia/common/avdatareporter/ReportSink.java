/*
 * Destination that ReportEvent.send submits a finished event to, returning a boolean.
 */
package com.tencent.gamelivemedia.common.avdatareporter;

public interface ReportSink {
    boolean submit(ReportEvent e);
}
