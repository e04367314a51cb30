/*
 * Callbacks for channel connection, room join and reporting events, carrying server addresses,
 * error codes and messages; ConnectServerReporter turns the failures into reports.
 */
package com.tencent.mediasdk.nowsdk.reporting;

/**
 * 信道类通知
 */
public interface ConnectionListener {
	/**
	 * 与服务器失去连接
	 */
	void onDisconnected();
	void onChannelDisconnected(String sn);
	void onConnecting(String url,int port);
	void onStateChanged(boolean speaking);
	void onError(int error,String msg);
	/**
	 * 登录房间
	 */
	void onJoinSuccess();//成功
	void onJoinFailed(String msg);
	void onConnectSuccess(String url,int port);	//连接服务器成功
	void onReset();
	void onReportError(String msg);
}
