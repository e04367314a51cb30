/*
 * Builder for one report event. ReporterAgent creates it with an event id and the current sink,
 * and callers chain put calls that store every value as a string in a HashMap. send then hands the
 * event to the sink.
 */
package com.tencent.gamelivemedia.common.avdatareporter;

import java.util.HashMap;
import java.util.Map;

public class ReportEvent {

    private Map<String, String> params;
    private int eventId = 0;
    private ReportSink sink = null;


    /**
     * A null sink throws the type 1 exception, so an event that exists always starts with a sink.
     */
    protected ReportEvent(int eventId, ReportSink sink) throws AVReporterException {
        if (sink == null) {
            throw new AVReporterException(1);
        } else {
            this.eventId = eventId;
            params = new HashMap<>();
            this.sink = sink;
        }
    }

    public ReportEvent putString(String k, String v) {
        params.put(k, v);
        return this;
    }

    public ReportEvent put(String k, Object v) {
        // A null value is stored as a null entry rather than the string "null"; putString likewise
        // stores null as given.
        params.put(k, v == null ? null : String.valueOf(v));
        return this;
    }

    public ReportEvent putLong(String k, long v) {
        params.put(k, String.valueOf(v));
        return this;
    }

    public ReportEvent putInt(String k, int v) {
        params.put(k, String.valueOf(v));
        return this;
    }

    public ReportEvent putDouble(String k, double v) {
        params.put(k, String.valueOf(v));
        return this;
    }

    public void send() {
        if (sink != null) {
            sink.submit(this);
        }
        // Clearing the sink after submitting turns any later send into a no-op, so an event is
        // submitted at most once; submit's boolean result is ignored.
        sink = null;
    }

    public Map getParams() {
        return params;
    }

    public int getEventId() {
        return eventId;
    }

}
