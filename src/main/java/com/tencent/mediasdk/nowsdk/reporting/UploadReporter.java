/*
 * Reports upload send failures, holding back bursts and suppressing repeats. onSendFailed and an
 * unsuccessful onSendResult each count up, report once their count passes 5, and then start over.
 * A successful result clears both counts, and onError reports at once.
 */
package com.tencent.mediasdk.nowsdk.reporting;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

/**
 * 数据上传发送失败的上报
 */
public class UploadReporter implements UploadListener{
	private final String tag="UploadSendDataExcept";
	private int module=0;
	private short command=0;
	private byte subCommand=0;
	private String mediaType="";
	private int lastErrorType=-1;
	private int failCount=0;
	private final int maxFailCount=5;//连续5次失败上报
	private String url="";
	private int port=0;
	private int sendFailCount=0;
	private int maxSendFailCount=5;//连续5次没成功发送
  public UploadReporter( final String mediaType,final int module, final short command, final byte subCommand){
	this.mediaType=mediaType;
    this.module=module;
    this.command=command;
    this.subCommand=subCommand;
  }
  public void setUrl(String url,int port)
  {
    this.url=url;
    this.port=port;
  }
  public void reset()
  {
      this.lastErrorType=-1;
      this.failCount=0;
      this.sendFailCount=0;
  }
  /**
   * Skips any report whose class equals the last one reported, even when ReportAgent is not
   * initialized. Class 2 therefore fires once, not on every sixth failure, until reset or a report
   * of another class changes lastErrorType.
   */
  private void report(int errClass,int errorType, String msg) {
	// 上报
    if(lastErrorType==errClass)
    	return;
    lastErrorType=errClass;
	if(ReportAgent.isInitialized()) {
	    try {
		ReportAgent.newReport(3)
		.putString("recordDataName", "uploadSendExce")
		.putLong("RTRExcepModule", module)
		.putLong("RTRExcepCMD", command)
		.putLong("RTRExcepSubCMD", subCommand)
		.putString("desc", "data uploaded send failed")
		.putString("url", url+":"+port)
		.putString("media_type", mediaType)
		.putLong("errClass",errClass)
		.putLong("erroType", errorType)
		.putString("msg", msg)
		.submit();

	    } catch (AVReporterException e) {
		Logger2.error(tag, e.getMessage());
	    }
	} 
  }
	@Override
	public void onSendFailed(String msg) {
		failCount++;
		// Example: the sixth failure since reset or the last success makes failCount 6, which
		// exceeds 5, so it reports class 3 and restarts from 0.
		if(failCount>maxFailCount)
		{
			failCount=0;
			report(3, 1, msg);
		}
	}

	@Override
	public void onSendResult(boolean success) {
		if(!success)
		{
			sendFailCount++;
			if(sendFailCount>maxSendFailCount)
			{
				sendFailCount=0;
				report(2, 1, "send data not success");
			}
		}
		else{
			failCount=0;
			sendFailCount=0;
		}
	}

	@Override
	public void onError(int errorType, String msg) {
		report(1, errorType, msg);
	}
  }
