/*
 * Turns connection and room-join callbacks into failure reports and keeps its owning ReporterGroup
 * in step with the current server. Connecting and connect-success callbacks store the address and
 * forward it through setUrl to the group. Join success calls the group's start, which resets the
 * other reporters. Error, disconnect, join-failure and report-error callbacks each submit one
 * unfiltered report with its own error class.
 */
package com.tencent.mediasdk.nowsdk.reporting;

import android.util.Log;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

/**
 * 与服务器建立连接失败的上报
 */
public class ConnectServerReporter implements ConnectionListener{
	private final String tag="ConnectServerExcept";
	private int module=0;
	private short command=0;
	private byte subCommand=0;
	private String mediaType="";
	private String url="";
	private int port=0;
	/**
	 * Owning group, set after construction; while it is null, addresses are kept only locally and
	 * join success does nothing.
	 */
	private ReporterGroup listener=null;
  public ConnectServerReporter( String mediaType,int module, short command, byte subCommand){
	this.mediaType=mediaType;
    this.module=module;
    this.command=command;
    this.subCommand=subCommand;
  }
  public void setListener(ReporterGroup listener)
  {
	  this.listener=listener;
  }
  /**
   * Submits only when ReportAgent is initialized; an AVReporterException is logged and swallowed.
   */
  private void report(int errClass,int cause,  String msg) {
    // 上报
      if(ReportAgent.isInitialized()) {
	  try {
	      ReportAgent.newReport(3)
	      .putString("recordDataName", "connServerExce")
	      .putLong("RTRExcepModule", module)
	      .putLong("RTRExcepCMD", command)
	      .putLong("RTRExcepSubCMD", subCommand)
	      .putString("desc", "upload connect to server failed")
	      .putString("mediaType", mediaType)
	      .putString("url", url+":"+port)
	      .putLong("errClass", errClass)
	      .putLong("cause", cause)
	      .putString("msg", msg)
	      .submit();
	  } catch (AVReporterException e) {
	      Logger2.error(tag, e.getMessage());
	  }
      }
  }
  /**
   * Forwards to the group first, then records the address used by this reporter's own later
   * reports.
   */
  private void updateUrl(String url,int port)
  {
	  if(listener!=null)
		  listener.setUrl(url, port);
	  this.url=url;
	  this.port=port;
  }
@Override
public void onConnecting(String url,int port) {
	updateUrl(url,port);
}
@Override
public void onStateChanged(boolean speaking) {
}
@Override
public void onConnectSuccess(String url,int port) {
	Log.e("dataReportMgr", mediaType+":connectSuccess");
	updateUrl(url,port);
}
@Override
public void onError(int error, String msg) {
	// Class 1 carries the given error code as cause; classes 2, 3 and 4 below are disconnect, join
	// failure and report error.
	report(1, error, msg);
}
@Override
public void onDisconnected() {
	Log.e("dataReportMgr", mediaType+":disconnectWithError");
	report(2, -1, "disconnectWithError");
}
@Override
public void onChannelDisconnected(String sn) {
	Log.e("dataReportMgr", mediaType+":onChannelDisconnected");
}
@Override
public void onJoinFailed(String msg) {
	Log.e("dataReportMgr", mediaType+":onJoinFailed");
	report(3, 0, msg);
}
@Override
public void onJoinSuccess() {
	Log.e("dataReportMgr", mediaType+":OnJoinSuccess");
	if(listener!=null)
		listener.start();
}
@Override
public void onReportError(String msg) {
	report(4, 0, msg);
}

@Override
public void onReset() {
}
}
