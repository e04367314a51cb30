/*
 * Holds one report's fields in a fixed 22-slot array indexed by numeric keys, and reuses instances
 * through a pooled free list. It formats one or many reports into URL query strings. Callers
 * obtain an instance, fill slots with put or setValue, format it with toMultiQueryString, then
 * recycle it, which clears every slot. The keyNames table supplies the parameter name printed for
 * each slot index.
 */
package com.tencent.wns.report;

import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class ReportParams {
	/**
	 * Maps exactly keys 0 to 21, matching the length of values; output follows numeric key order,
	 * not the grouping below.
	 */
	private static final SparseArray<String> keyNames = new SparseArray<String>();

	static {
		keyNames.put(0, "apn");
		keyNames.put(1, "stime");
		keyNames.put(2, "appid");
		keyNames.put(3, "releaseversion");
		keyNames.put(4, "build");
		keyNames.put(5, "qua");
		keyNames.put(19, "runmode");
		keyNames.put(20, "cipuser");
		keyNames.put(21, "ldns");

		keyNames.put(6, "dtype");
		keyNames.put(7, "odetails");
		keyNames.put(8, "test");
		keyNames.put(9, "touin");
		keyNames.put(10, "commandid");
		keyNames.put(11, "resultcode");
		keyNames.put(12, "tmcost");
		keyNames.put(13, "reqsize");
		keyNames.put(14, "rspsize");
		keyNames.put(15, "serverip");
		keyNames.put(16, "port");
		keyNames.put(17, "detail");
		keyNames.put(18, "seq");
	}

	/**
	 * SparseArray.get returns null for an unmapped key, so keys outside 0 to 21 yield null.
	 */
	public static String keyName(int key) {
		return keyNames.get(key);
	}

	// /////////////////////////////////////////////////////////////////////////
	// static ReportParams recycle
	// /////////////////////////////////////////////////////////////////////////

	private static final Object poolLock = new Object();
	/**
	 * Head of a singly linked free list threaded through nextInPool; it and poolSize are guarded
	 * by poolLock.
	 */
	private static ReportParams pool;
	private static int poolSize = 0;

	/**
	 * Pops the list head under the lock and allocates outside it when the pool is empty; either
	 * way every slot of the returned instance is null, since recycle clears before pooling.
	 */
	public static ReportParams obtain() {
		synchronized (poolLock) {
			if (pool != null) {
				ReportParams params = pool;
				pool = pool.nextInPool;
				params.nextInPool = null;
				--poolSize;
				return params;
			}
		}
		return new ReportParams();
	}

	// /////////////////////////////////////////////////////////////////////////
	// ReportParams object
	// /////////////////////////////////////////////////////////////////////////

	private Object[] values = new Object[22];
	private ReportParams nextInPool;

	private ReportParams() {

	}

	/**
	 * Keys outside 0 to 21 are silently ignored instead of throwing.
	 */
	public void setValue(int key, Object value) {
		if (key >= 0 && key < values.length)
			values[key] = value;
	}

	public void put(int key, Object value) {
		setValue(key, value);
	}

	/**
	 * Returns the live array, not a copy, so formatting reads current values directly.
	 */
	public Object[] getValues() {
		return values;
	}

	public String getEncodedValue(int key) {
		if (key < 0 || key >= values.length)
			return "";
		return encode(values[key]);
	}

	/**
	 * Null becomes an empty string; anything else is converted with toString and URL-encoded as
	 * UTF-8, so a space becomes '+'.
	 */
	public static String encode(Object value) {
		try {
			return value == null ? "" : URLEncoder.encode(value.toString(),
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			// impossible:
			return value.toString();
		}
	}

	private void clearValues() {
		synchronized (this) {
			for (int i = 0; i < values.length; i++) {
				values[i] = null;
			}
		}
	}

	/**
	 * Clears first so pooled instances hold no stale data; once 100 are pooled, further recycled
	 * instances are not kept.
	 */
	public void recycle() {
		clearValues();
		synchronized (poolLock) {
			if (poolSize < 100) {
				this.nextInPool = pool;
				pool = this;
				++poolSize;
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// format a multi-query string for calling report service
	// /////////////////////////////////////////////////////////////////////////
	public static String toMultiQueryString(StringBuilder sb,
			ReportParams params) {
		if (sb == null)
			sb = new StringBuilder();

		// Appends non-null slots as name=value in ascending key order, with '&' before each pair
		// whenever sb already has content, e.g. apn "wifi" and appid 5 give apn=wifi&appid=5.
		Object[] values = params.getValues();
		for (int key = 0, n = values.length; key < n; key++) {
			final Object value = values[key];
			if (value == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(keyName(key)).append('=');
			sb.append(encode(value));
		}
		return sb.toString();
	}

	public static String toMultiQueryString(StringBuilder sb,
			List<ReportParams> reports) {
		// 单独处理count为1或0
		final int count = reports.size();
		// An empty list yields null, and a single report uses the plain name=value form.
		if (count < 1)
			return null;
		else if (count == 1)
			return toMultiQueryString(sb, reports.get(0));

		if (sb == null)
			sb = new StringBuilder();
		// Collects in ascending order each key that is non-null in at least one report; the break
		// stops after the first hit, so each key is added once. The bound 22 equals the length of
		// values.
		LinkedList<Integer> paramKeys = new LinkedList<Integer>();
		// 遍历所有Params,将非空key值查询出来
		for (int key = 0; key < 22; key++) {
			for (int i = 0; i < count; i++) {
				final ReportParams tmpParams = reports.get(i);
				Object[] values = tmpParams.getValues();
				if (values[key] != null) {
					paramKeys.add(key);
					break;
				}
			}
		}
		final int keyCount = paramKeys.size();
		// Null when no report has any value set.
		if (keyCount < 1)
			return null;
		Integer[] keys = new Integer[keyCount];
		paramKeys.toArray(keys);

		// 格式化URI
		if (sb.length() > 0)
			sb.append('&');
		// Header lists the collected names separated by commas, e.g. key=apn,appid.
		sb.append("key=");
		for (int i = 0; i < keyCount - 1; i++) {
			int mainKey = keys[i];
			sb.append(keyName(mainKey)).append(',');
		}
		sb.append(keyName(keys[keyCount - 1]));

		// Each value is addressed as report_position, both 1-based, where position is the key's
		// place in the header, not its slot index; a report lacking the key still gets an empty
		// entry. Example: report 1 has apn "wifi", report 2 has apn "4g" and appid 5, giving
		// key=apn,appid&1_1=wifi&2_1=4g&1_2=&2_2=5&count=2.
		for (int i = 0; i < keyCount; i++) {
			int keyIndex = i + 1;
			for (int j = 0; j < count; j++) {
				sb.append('&').append(j + 1).append('_').append(keyIndex)
						.append('=');
				sb.append(reports.get(j).getEncodedValue(keys[i]));
			}
		}
		sb.append("&count=").append(count);

		return sb.toString();
	}
}
