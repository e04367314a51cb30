/*
 * Copies every entry of the record into a fresh ReportBuilder, one put per key, and then calls
 * send once. An empty map still reaches send, and a null map throws at entrySet.
 */
package com.tencent.now.framework.cgireporter;

import com.tencent.now.framework.report.ReportBuilder;

import java.util.Map;

/**
 * Sends the record through the app's report channel, one field per key.
 */
public class DefaultCgiReporter implements CgiReporter {

    @Override
    public void report(Map<String, String> record) {
        ReportBuilder builder = new ReportBuilder();
        for (Map.Entry<String, String> entry : record.entrySet()) {
            builder.put(entry.getKey(), entry.getValue());
        }
        builder.send();
    }
}
