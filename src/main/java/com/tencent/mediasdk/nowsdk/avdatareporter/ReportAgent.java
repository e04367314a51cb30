package com.tencent.mediasdk.nowsdk.avdatareporter;

public class ReportAgent {
    /**
     * One sink shared by the whole process, set by setSink. newReport throws while it is null, so
     * callers test isInitialized first.
     */
    private static ReportSink sink = null;

    public ReportAgent() {
    }

    public static void setSink(ReportSink s) {
        sink = s;
    }

    public static boolean isInitialized() {
        return sink != null;
    }

    /**
     * Each call returns a fresh builder bound to the current sink.
     */
    public static ReportBuilder newReport(int type) throws AVReporterException {
        if (sink == null) {
            throw new AVReporterException(1);
        } else {
            return new ReportBuilder(type, sink);
        }
    }
}
