/*
 * Contract for dispatch handlers: each takes a record's parameter map and returns a success flag.
 */
package com.tencent.gamenow.report;

import java.util.Map;

public interface ReportHandler  {
	boolean report(Map<String,String> params);
}
