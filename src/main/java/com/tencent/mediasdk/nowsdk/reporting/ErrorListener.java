/*
 * Single callback that delivers an integer error code with a message.
 */
package com.tencent.mediasdk.nowsdk.reporting;

/**
 * 错误通知
 */
public interface ErrorListener {
	void onError(int error,String msg);
}
