/*
 * Reports ping failures and ping errors for one media type; the start, success and stop callbacks
 * do nothing. The address in a report comes only from the last onPingFailed, so an onError before
 * any failed ping reports an empty URL with port 0.
 */
package com.tencent.mediasdk.nowsdk.reporting;

import android.util.Log;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

/**
 * ping失败的上报
 */

public class PingReporter implements PingListener{
	private final String tag="PingFaileExcept";
	private int module=0;
	private short command=0;
	private byte subCommand=0;
	private String mediaType="";
	private String url="";
	private int port=0;
  public PingReporter(String mediaType, final int module, final short  command, final byte subCommand) {
		this.mediaType=mediaType;
	  	this.module=module;
	  	this.command=command;
	  	this.subCommand=subCommand;
  }
	/**
	 * Logs the error class even when ReportAgent is not initialized, then submits only if it is;
	 * an AVReporterException is logged, not rethrown.
	 */
	private void report(int erroClass,int errorType, int cause, String msg) {
	    // 上报
	    Log.e("dataReportMgr", "errClass:"+erroClass);
	      if(ReportAgent.isInitialized()) {
		  try {
		      ReportAgent.newReport(3)
		      .putString("recordDataName", "pingFailedExce")
		      .putLong("RTRExcepModule", module)
		      .putLong("RTRExcepCMD", command)
		      .putLong("RTRExcepSubCMD", subCommand)
		      .putString("desc", "upload Ping failed")
		      .putString("mediaType", mediaType)
		      .putString("url", url+":"+port)
		      .putLong("errClass",erroClass)
		      .putLong("erroType", errorType)
		      .putLong("cause", cause)
		      .putString("msg", msg)
		      .submit();
		  } catch (AVReporterException e) {
		      Logger2.error(tag, e.getMessage());
		  }
	      } 
	  }
	@Override
	public void onError(int error, String msg) {
		report(1, error, 0, msg);
	}
	@Override
	public void onPingStart() {
	}
	@Override
	public void onPingFailed(int lossRate, String delay, String url, int port) {
		// Stored before reporting, so this report and any later onError report carry the failing
		// address. The loss rate goes in as erroType and the delay string as msg.
		this.url=url;
		this.port=port;
		report(2, lossRate, 0, delay);
	}
	@Override
	public void onPingSuccess() {
	}
	@Override
	public void onPingStop() {
	}
}
