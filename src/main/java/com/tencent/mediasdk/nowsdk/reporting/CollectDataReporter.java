/*
 * Reports failures to send collected media data. Every onError builds one report tagged with this
 * reporter's media type, module, command, subCommand and last set address, and submits it when
 * ReportAgent is initialized. Nothing is filtered or counted before a report goes out.
 */
package com.tencent.mediasdk.nowsdk.reporting;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

/**
 * 上报采集到的音视频数据发送失败
 */
public class CollectDataReporter implements ErrorListener{
	private String tag="CollectDataExcept";
	private int module=0;
	private short command=0;
	private byte subCommand=0;
	private String mediaType="";
	private String url="";
	private int port=0;
	private int sendCount=0;
	private final int maxCount=30;
    private int collectCount=0;

  public CollectDataReporter(String mediaType,int module, short command, byte subCommand){
	this.mediaType=mediaType;
    this.module=module;
    this.command=command;
    this.subCommand=subCommand;
  }
  public void reset()
  {
      sendCount=0;
      collectCount=0;
  }
  /**
   * Supplies the address written as url:port into later reports; until this is called, reports
   * carry an empty URL with port 0.
   */
  public void setUrl(String url,int port)
  {
    this.url=url;
    this.port=port;
  }
  /**
   * Skips silently when ReportAgent is not initialized; a submit failure is only logged, never
   * thrown to the caller.
   */
  private void report(int errClass,int erroType, int cause,  String msg) {
    // 上报
      if(ReportAgent.isInitialized()) {
	  try {
	      ReportAgent.newReport(3)
	      .putString("recordDataName", "collectDataExce")
	      .putLong("RTRExcepModule", module)
	      .putLong("RTRExcepCMD", command)
	      .putLong("RTRExcepSubCMD", subCommand)
	      .putString("desc", "upload collect media data failed")
	      .putString("mediaType", mediaType)
	      .putString("url", url+":"+port)
	      .putLong("errClass", errClass)
	      .putLong("erroType", erroType)
	      .putLong("cause", cause)
	      .putString("msg", msg)
	      .submit();
	  } catch (AVReporterException e) {
	      Logger2.error(tag, e.getMessage());
	  }
      }
  }

  @Override
  public void onError(int erroType, String msg) {
    // Always reported as error class 1 with cause 0, plus the given type and message.
    report(1, erroType, 0,msg);
  }
}
