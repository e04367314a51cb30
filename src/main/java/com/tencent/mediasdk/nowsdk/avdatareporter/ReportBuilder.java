/*
 * Collects string parameters for one report of a numeric type and hands itself to a ReportSink
 * when submit is called. The put methods convert values with String.valueOf, store them in a
 * HashMap and return the builder so calls chain; the sink reads the type and the live map through
 * the getters.
 */
package com.tencent.mediasdk.nowsdk.avdatareporter;

import java.util.HashMap;
import java.util.Map;

public class ReportBuilder {
    private int reportType = 0;
    private Map<String, String> params = null;
    private ReportSink sink = null;

    protected ReportBuilder(int type, ReportSink sink) throws AVReporterException {
        if (sink == null) {
            throw new AVReporterException(1);
        } else {
            this.reportType = type;
            this.params = new HashMap<>();
            this.sink = sink;
        }
    }

    /**
     * Keys are unique: putting an existing key replaces its earlier value.
     */
    public ReportBuilder putString(String key, String value) {
        this.params.put(key, value);
        return this;
    }

    public ReportBuilder putLong(String key, long value) {
        this.params.put(key, String.valueOf(value));
        return this;
    }

    public ReportBuilder putInt(String key, int value) {
        this.params.put(key, String.valueOf(value));
        return this;
    }

    public ReportBuilder putDouble(String key, double value) {
        this.params.put(key, String.valueOf(value));
        return this;
    }

    public ReportBuilder putBoolean(String key, boolean value) {
        this.params.put(key, String.valueOf(value));
        return this;
    }

    public int getReportType() {
        return reportType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The sink is cleared after the first call, so later submits do nothing and each builder is
     * delivered at most once; the sink's boolean result is ignored.
     */
    public void submit() {
        if (this.sink != null) {
            this.sink.submit(this);
        }

        this.sink = null;
    }
}
