/*
 * Handler that times each message twice in wall-clock milliseconds: once while it is queued in
 * sendMessageAtTime and once while it is delivered in dispatchMessage. It wraps the superclass
 * calls without changing their result or order.
 */
package com.tencent.biz.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TimedHandler extends Handler {

	public TimedHandler() {
		super();
	}

	public TimedHandler(Looper looper) {
		super(looper);
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		long start = System.currentTimeMillis();
		boolean r = super.sendMessageAtTime(msg, uptimeMillis);
		// 耗时只计算，不上报
		long cost = System.currentTimeMillis() - start;
		return r;
	}

	@Override
	public void dispatchMessage(Message msg) {
		long start = System.currentTimeMillis();
		super.dispatchMessage(msg);
		// 耗时只计算，不上报
		long cost = System.currentTimeMillis() - start;
	}
}
