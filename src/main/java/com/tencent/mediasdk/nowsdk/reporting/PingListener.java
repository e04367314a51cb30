/*
 * Callbacks for ping start, stop and success, for errors, and for failures with loss rate and
 * address.
 */
package com.tencent.mediasdk.nowsdk.reporting;

/**
 * ping结果通知
 */
public interface PingListener {
	void onPingStart();
	void onError(int error,String msg);
	void onPingFailed(int lossRate, String delay,String url,int port);
	void onPingSuccess();
	void onPingStop();
}
