/*
 * Receiver of finished report builders, called once per builder by ReportBuilder.submit.
 */
package com.tencent.mediasdk.nowsdk.avdatareporter;

public interface ReportSink {
    public boolean submit(ReportBuilder reportBuilder);
}
