/*
 * Callbacks for send failures, the success or failure of each send, and errors.
 */
package com.tencent.mediasdk.nowsdk.reporting;

/**
 * 数据发送的情况
 */
public interface UploadListener {
	void onSendFailed(String msg);
	void onSendResult(boolean success);
	void onError(int error,String msg);
}
