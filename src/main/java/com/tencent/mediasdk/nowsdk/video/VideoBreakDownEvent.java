/*
 * Counts breakdowns and records the wall-clock millisecond time of each one in a map keyed by its
 * sequence number as text.
 */
package com.tencent.mediasdk.nowsdk.video;

import java.util.HashMap;

public class VideoBreakDownEvent {
	
	private long breakDownTimes;
	
	HashMap<String,String> BreakDownMap = null;
	
	VideoBreakDownEvent(){
		breakDownTimes = 0;
		BreakDownMap = new HashMap<String,String>(30);
	}

	public void Happend(){
		breakDownTimes++;
		String current_times = String.valueOf(breakDownTimes);
		String breakdownTime = String.valueOf( System.currentTimeMillis());
		
		if(null!=BreakDownMap)
			BreakDownMap.put(current_times,breakdownTime);
	
	}
	
	public void cleanup(){
		// breakDownTimes is not reset, so numbering continues after a cleanup: after two events
		// and a cleanup, the third is stored under "3" and size() returns 1.
		if(null!=BreakDownMap){
			BreakDownMap.clear();
		}
	}
	
	public int size(){
		
		int ret = 0;
		if(null!=BreakDownMap)
		   ret = this.BreakDownMap.size();
		
		return ret;
		
	}
	
	
	
}
