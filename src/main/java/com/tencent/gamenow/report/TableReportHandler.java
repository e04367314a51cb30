/*
 * Sends named records as reports whose identifiers come from four parallel tables indexed by
 * record name. The constructor fills nine rows. report finds the row from the recordDataName
 * entry, applies each non-null column, copies the remaining parameters as fields and sends the
 * report. Several rows leave columns null, and those settings are simply not applied.
 */
package com.tencent.gamenow.report;

import com.tencent.now.framework.report.ReportBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TableReportHandler  implements ReportHandler  {
	/**
	 * Maps a record name to its row in the four arrays below; each name needs a slot in every
	 * array.
	 */
	private HashMap<String, Integer> indexByName = null;	
	private String moduleIds[] = null;
	private String reportIds[] = null;
	private String reportTypes[] = null;
	private String reportEvents[] = null;
	
	public TableReportHandler() {
		initTables();
	}
	
	private void initTables() {
		 indexByName = new HashMap<String, Integer>();
		 // Adding a row means raising this size of 9 in all four arrays; otherwise the tenth
		 // assignment through i throws ArrayIndexOutOfBoundsException.
		 moduleIds = new String[9];
		 reportIds = new String[9];
		 reportTypes = new String[9];
		 reportEvents =  new String[9];
		 int i = 0;
		 //index 0
		 indexByName.put("audienceWatchInfo", i);
		 moduleIds[i] = "b_sng_im_ReportID_Video";
		 reportIds[i] = "ReportID_Mobile_Download";
		 reportTypes[i] = "audio_video";
		 reportEvents[i] = "watch_live";
		 i++;
		 
		 //index 1
		 indexByName.put("audienceAVSync", i);
		 moduleIds[i] = "b_sng_im_ReportID_Video";
		 reportIds[i] = "ReportID_Player_AVInter_1";
		 reportTypes[i] = "audio_video";
		 reportEvents[i] = "live_event";
		 i++;
		 
		 //index 2
		 indexByName.put("audioGap", i);
		 moduleIds[i] = "b_sng_im_ReportID_Video";
		 reportIds[i] = "ReportID_Mobile_Audio_Gap";
		 reportTypes[i] = null;
		 reportEvents[i] = null;
		 i++;
		 
		 //index 3
		 indexByName.put("anchorCameraData", i);
		 moduleIds[i] = "b_sng_im_ReportID_Video";
		 reportIds[i] = "ReportID_Camera_1";
		 reportTypes[i] = null;
		 reportEvents[i] = null;
		 i++;
		 
		 //index 4
		 indexByName.put("videoGap", i);
		 moduleIds[i] = "b_sng_im_ReportID_Video";
		 reportIds[i] = "ReportID_VideoPlayer_1";
		 reportTypes[i] = null;
		 reportEvents[i] = null;
		 i++;
		 
		 //index 5
		 indexByName.put("mobileVideoStasis", i);
		 moduleIds[i] = "b_sng_im_ReportID_Video";
		 reportIds[i] = "ReportID_Mobile_Video_Ka";
		 reportTypes[i] = null;
		 reportEvents[i] = null;
		 i++;
		 
		 //index 6,log the join-voice perform
		 indexByName.put("anchorAudioJoinSu", i);
		 // This row sets only module and action, so its report carries no bid or tid.
		 moduleIds[i] = null;
		 reportIds[i] = null;
		 reportTypes[i] = "Host";
		 reportEvents[i] = "enterAudioRoomSucc";
		 i++;
		 
		 //index 7, upload flow for self-live
		 indexByName.put("avDataReportSelfLive", i);
		 moduleIds[i] = "b_sng_im_ReportID_Video";
		 reportIds[i] = "ReportID_Mobile_Upload";
		 reportTypes[i] = null;
		 reportEvents[i] = null;
		 i++;
		 
		 //index 8, CDN connection info
		 indexByName.put("CDNConnInfo", i);
		 moduleIds[i] = "b_sng_im_ReportID_Video";
		 reportIds[i] = "ReportID_Mobile_CDN";
		 reportTypes[i] = null;
		 reportEvents[i] = null;
		 i++;
		 
	}
	
	@Override
	public boolean report(Map<String, String> params){
		String recordDataName = null;
		boolean isOk = false;
		if(params == null) {
			return false;
		}
		recordDataName = params.remove("recordDataName");
		// A missing name gives a null key, for which HashMap.get returns null here, so the record
		// is rejected with the rest of its map untouched.
		Integer index = indexByName.get(recordDataName);
		if (index == null) 
			return false;
		// Every report starts with businesstype 405 before the table columns are applied.
		ReportBuilder reportBuilder = new ReportBuilder().put("businesstype", 405);
		if (moduleIds[index] != null)
			reportBuilder.setBid(moduleIds[index]);
		if (reportIds[index] != null)
			reportBuilder.setTid(reportIds[index]);
		if (reportTypes[index] != null)
			reportBuilder.setModule(reportTypes[index]);
		if (reportEvents[index] != null)
			reportBuilder.setAction(reportEvents[index]);
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String , String> entry = iterator.next();
			reportBuilder = reportBuilder.put(entry.getKey(), entry.getValue());
		}
		// Row 6, anchorAudioJoinSu, is sent without terminalType, while every other row adds
		// terminalType 2.
		if(index != 6)
			reportBuilder.put("terminalType", 2).send();
		else
			reportBuilder.send();
		// The map is cleared only after a row was found and the report sent.
		params.clear();
		isOk = true;
		return isOk;
	}		
}
