package com.tencent.mediasdk.nowsdk.reporting;

/**
 * The set of reporters for one media type.
 */
public interface ReporterGroup {
	void start();
	void stop();
	void setUrl(String url,int port);
	PingListener getPingListener();
	ConnectionListener getConnectListener();
	ErrorListener getErrorListener();
	FrameListener getEncodeListener();
	UploadListener getUploadListener();
}
