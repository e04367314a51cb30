/*
 * Report handler that forwards only records named audioSender. It sends them as a join-voice
 * report carrying the network type and every remaining parameter, then empties the map. Records
 * with any other name return false and keep their map, minus the name key.
 */
package com.tencent.gamenow.report;

import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.qt.framework.network.Network;

import java.util.Iterator;
import java.util.Map;

public class AudioReportHandler implements ReportHandler{
	private String audioSenderName = null;
	private String reportIdVideo = null;
	private String reportIdJoinVoice = null;
	
	public AudioReportHandler() {
		audioSenderName = "audioSender";
		reportIdVideo = "b_sng_im_ReportID_Video";
		reportIdJoinVoice = "ReportID_JoinVoice_1";
	}
	
	@Override
	public boolean report(Map<String,String> params)
	{
		boolean isOk = false;
		if(params == null)
			return isOk;
		
		// remove rather than get keeps the name key out of the forwarded fields; the key is
		// dropped even when the record is not forwarded.
		String recordDataName = params.remove("recordDataName");
		if(recordDataName == null)
			return false;
		if(recordDataName.equals(audioSenderName)){
			ReportBuilder reportBuilder = new ReportBuilder().setBid(reportIdVideo).
					setTid(reportIdJoinVoice).put("networktype", Network.getInstance().getNetworkType());
			Iterator<Map.Entry<String,String>> iterator = params.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String,String> entry = iterator.next();
				reportBuilder = reportBuilder.put(entry.getKey(), entry.getValue());
			}
			params.clear();
			reportBuilder.send();
			isOk = true;
		}
		return isOk;
	}

}
