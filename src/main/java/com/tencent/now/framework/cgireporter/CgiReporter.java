/*
 * Contract for sending one quality record as string pairs; DefaultCgiReporter is the shown
 * implementation.
 */
package com.tencent.now.framework.cgireporter;

import java.util.Map;

/**
 * Sends one quality record (field name to value).
 */
public interface CgiReporter {
    void report(Map<String, String> record);
}
