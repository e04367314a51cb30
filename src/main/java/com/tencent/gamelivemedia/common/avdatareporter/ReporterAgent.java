/*
 * Holds the one static report sink and creates events bound to it. setSink rejects null with a
 * type 0 exception and must run before createEvent, which otherwise throws type 1.
 */
package com.tencent.gamelivemedia.common.avdatareporter;

public class ReporterAgent {

    private static ReportSink sink = null;

    public static void setSink(ReportSink s) throws AVReporterException {
        if (s == null) {
            throw new AVReporterException(0);
        } else {
            sink = s;
        }
    }

    public static boolean isInitialized() {
        return sink != null;
    }

    public static ReportEvent createEvent(int type) throws AVReporterException {
        if (sink == null)
            throw new AVReporterException(1);

        return new ReportEvent(type, sink);
    }
}
