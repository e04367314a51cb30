/*
 * Wraps the reporter that AppContext held when the proxy was constructed. Every report and flush
 * call is forwarded to that reporter when it is non-null. The proxy also flushes it automatically
 * whenever WnsGlobal reports a change into the Background runtime state. getInstance hands out the
 * instance kept by a Singleton holder.
 */
package com.tencent.wns.report;

import com.tencent.base.AppContext;
import com.tencent.base.util.Singleton;
import com.tencent.wns.service.WnsGlobal;

/**
 * 通过它，业务方可主动控制数据上报的flush动作。
 * 
 * 本类目前可做如下事情：
 * <ul>
 * <li>当检测到应用进入后台时，自动执行flush</li>
 * <li>手动执行flush</li>
 * </ul>
 * 
 */
public class BackgroundFlushProxy extends AppContext.Reporter {

	private static final Singleton<BackgroundFlushProxy> instanceHolder = new Singleton<BackgroundFlushProxy>() {
		@Override
		protected BackgroundFlushProxy create() {
			return new BackgroundFlushProxy();
		}
	};

	/**
	 * Static, so every construction overwrites it with AppContext's current reporter; when that
	 * was null, every method becomes a no-op.
	 */
	private static AppContext.Reporter delegate;

	/**
	 * Registered in the constructor; only a change into Background triggers flush, whatever the
	 * old state was.
	 */
	private WnsGlobal.RuntimeStateListener backgroundListener = new WnsGlobal.RuntimeStateListener() {

		@Override
		public void onRuntimeStateChanged(WnsGlobal.RuntimeState oldState, WnsGlobal.RuntimeState newState) {
			if (newState == WnsGlobal.RuntimeState.Background) {
				flush();
			}
		}

	};

	public BackgroundFlushProxy() {
		// The delegate is read only here, so a reporter that AppContext gets later is not picked
		// up until another instance is constructed.
		delegate = AppContext.getInstance().getReporter();
		WnsGlobal.addListener(backgroundListener);
	}

	public static BackgroundFlushProxy getInstance() {
		return instanceHolder.get();
	}

	@Override
	public void reportKey(int key) {
		// Each report method forwards its arguments unchanged; with no delegate the data is
		// dropped, not buffered.
		if (delegate != null)
			delegate.reportKey(key);
	}

	@Override
	public void reportRequest(int callTime, String uri, long returnCode) {
		if (delegate != null)
			delegate.reportRequest(callTime, uri, returnCode);

	}

	@Override
	public void reportCount(int key) {
		if (delegate != null)
			delegate.reportCount(key);

	}

	/**
	 * 手动flush
	 */
	@Override
	public void flush() {
		if (delegate != null)
			delegate.flush();
	}

	@Override
	public void reportResult(int key, String comType, long returnCode) {
		if (delegate != null)
			delegate.reportResult(key, comType, returnCode);

	}

}
