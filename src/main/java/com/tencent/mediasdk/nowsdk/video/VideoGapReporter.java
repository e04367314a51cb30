/*
 * Collects video playback statistics and submits them as one "videoGap" record through
 * ReportAgent. Each frame gap passed to pushGapReport goes into addGap, which counts it in a
 * gap-size bucket and also counts it as a frame in a window of about one second. When a window
 * closes, addFrame sorts the window's frame count into a frame-rate bucket and tracks runs of
 * low-rate windows. reportVideoGapAll sends every counter together with first-frame timing and
 * then clears all state through emptyGap, which starts a new cycle. setStartVideoTime must be
 * called first, or reportVideoGapAll sends nothing and only resets.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.tools.TaskScheduler;

public class VideoGapReporter {
	private String TAG = VideoGapReporter.class.getSimpleName();
	
	/**
	 * Gap histogram buckets, each inclusive at its upper edge: a gap of 50 counts in 0_50 and a
	 * gap of 51 counts in 50_100.
	 */
	public long mGap_0_50_num = 0;
	public long mGap_50_100_num = 0;
	public long mGap_100_150_num = 0;
	public long mGap_150_200_num = 0;
	public long mGap_200_300_num = 0;
	public long mGap_300_400_num = 0;
	public long mGap_400_500_num = 0;
	public long mGap_500_1000_num = 0;
	public long mGap_MORE_THAN_1000_num = 0;
	/**
	 * Copied unchanged into every report and never reset by emptyGap.
	 */
	public int  mGap_UporDown = 0;
	/**
	 * Absolute time of the first frame until reportVideoGapAll turns it into an offset from
	 * mStartTime; 0 means no frame was seen.
	 */
	private long mFirstFrameTime = 0;
	/**
	 * 0 means the cycle has not started, and reportVideoGapAll then skips the report.
	 */
	private long mStartTime = 0;
	private Object synObj 	= new Object();
	
	/**
	 * System.nanoTime value at the start of the current frame-rate window; 0 means no window is
	 * open yet.
	 */
	private long lGapReportTimer  	= 0;
	
	private long mMainRoomId 		= 0;
	private long mSubRoomId 		= 0;
	private long mAnchorUin 		= 0;	
	private long mUserUin	 		= 0;
	
	private defVideoParameter 	userDefVideoParam = null;
	
	/**
	 * Frames counted in the current window; it is cleared only when addGap closes a window.
	 */
	private long mVideo_Frame_rate = 0;	
	/**
	 * Windows bucketed by frame count: 0 to 5 frames go to 0_5, 6 to 10 to 6_10, and 21 to 25 to
	 * 20_25.
	 */
	private long mVideo_FPS_0_5 = 0;
	private long mVideo_FPS_6_10 = 0;
	private long mVideo_FPS_11_15 = 0;
	private long mVideo_FPS_16_20 = 0;
	private long mVideo_FPS_20_25 = 0;
	private long mVideo_FPS_morethan_25 = 0;
	
	/**
	 * Lengths of low-rate runs, counted in consecutive windows of 5 or fewer frames.
	 */
	private long mKa_duration_0_2 = 0;
	private long mKa_duration_3_6 = 0;
	private long mKa_duration_7_10 = 0;
	private long mKa_duration_morethan_10 = 0;
	private AddGapRunable maddGapRunable = new AddGapRunable();	
	
    /**
     * Holds one gap value and passes it to addGap when run.
     */
    private class AddGapRunable  implements Runnable { 
    	private long ltime = 0;
    	public void setGapTime(long ltime){
    		this.ltime = ltime;    		
    	}
        @Override 
        public void run() { 
            addGap(this.ltime); 
        } 
    } 

	/**
	 * Number of consecutive windows so far with 5 or fewer frames.
	 */
	private long mKa_happed_num = 0;

	
	public VideoGapReporter(){
		emptyGap();
	}
	
	/**
	 * Only the first call after a reset is kept, so later calls cannot move the start of the
	 * cycle.
	 */
	public void setStartVideoTime(long lTime){
		if(mStartTime==0){
			mStartTime = lTime;
		}
	}
	
	public void setMainRoomId(long lRoomId){
		mMainRoomId = lRoomId;
	}

	public void setSubroomId(long lRoomId){
		mSubRoomId = lRoomId;
	}
	public void setAnchorUin(long lUin){
		mAnchorUin = lUin;
	}	
	public void setUin(long lUin){
		mUserUin = lUin;
	}
	
	/**
	 * Clears every counter before storing the parameters, so statistics from the earlier settings
	 * are not mixed in.
	 */
	public void setDefVideoParam(defVideoParameter param){
		emptyGap();

		userDefVideoParam = param;
	}
	
	public void setUporDown(int iUp){
		mGap_UporDown = iUp;
	}
	
	/**
	 * Putting the timer back to 0 makes the next addGap open a new window.
	 */
	private void emptyGap() {
		mGap_0_50_num 			= 0;
		mGap_50_100_num 		= 0;
		mGap_100_150_num 		= 0;
		mGap_150_200_num 		= 0; 
		mGap_200_300_num 		= 0;
		mGap_300_400_num 		= 0;
		mGap_400_500_num 		= 0;
		mGap_500_1000_num 		= 0;
		mGap_MORE_THAN_1000_num = 0;
		mVideo_FPS_0_5 			= 0;
		mVideo_FPS_6_10 		= 0;
		mVideo_FPS_11_15 		= 0;
		mVideo_FPS_16_20 		= 0;
		mVideo_FPS_20_25 		= 0;
		mVideo_FPS_morethan_25 	= 0;
		mKa_duration_0_2 		= 0;
		mKa_duration_3_6 		= 0;
		mKa_duration_7_10 		= 0;
		mKa_duration_morethan_10= 0;
		mKa_happed_num 			= 0;
		
		lGapReportTimer  		= 0;
		mFirstFrameTime = 0;
		mStartTime = 0;
	}
	public void reportVideoGapAll(){
		// If the cycle never started or the agent is not ready, nothing is sent and the state is
		// only reset at the end.
		if(mStartTime!=0 && ReportAgent.isInitialized()){
			try{
				long lTimeGap = 0; 
				// With no first frame, the time since start is sent instead, e.g. start 10000 and
				// now 13500 give 3500. Otherwise the first frame becomes an offset clamped at 0,
				// e.g. 10800 - 10000 = 800.
				if(mFirstFrameTime==0){
					lTimeGap = System.currentTimeMillis()-mStartTime;
				}else {
					mFirstFrameTime = mFirstFrameTime - mStartTime;
					mFirstFrameTime = mFirstFrameTime > 0 ?  mFirstFrameTime : 0; 
				}				
				ReportAgent.newReport(2)
				.putString("recordDataName", "videoGap")
				.putInt("player_frame_gap_upordown", mGap_UporDown)		
				.putLong("player_frame_gap_0_50", mGap_0_50_num)
				.putLong("player_frame_gap_50_100", mGap_50_100_num)
				.putLong("player_frame_gap_100_150", mGap_100_150_num)
				.putLong("player_frame_gap_150_200", mGap_150_200_num)
				.putLong("player_frame_gap_200_300", mGap_200_300_num)
				.putLong("player_frame_gap_300_400", mGap_300_400_num)
				.putLong("player_frame_gap_400_500", mGap_400_500_num)
				.putLong("player_frame_gap_500_1000", mGap_500_1000_num)
				.putLong("player_frame_gap_more_than_1000", mGap_MORE_THAN_1000_num)
				.putLong("player_ka_fps_0_5",mVideo_FPS_0_5)
				.putLong("player_ka_fps_6_10",mVideo_FPS_6_10)
				.putLong("player_ka_fps_11_15", mVideo_FPS_11_15)
				.putLong("player_ka_fps_16_20", mVideo_FPS_16_20)
				.putLong("player_ka_fps_20_25", mVideo_FPS_20_25)
				.putLong("player_ka_fps_more_than_25", mVideo_FPS_morethan_25)
				.putLong("player_ka_duration_0_2", mKa_duration_0_2)
				.putLong("player_ka_duration_3_6", mKa_duration_3_6)
				.putLong("player_ka_duration_7_10", mKa_duration_7_10)
				.putLong("player_ka_duration_more_than_10", mKa_duration_morethan_10)
				.putInt("player_exit_without_frame", ((mFirstFrameTime == 0) ? 1:0))
				.putLong("player_exit_without_frame_time",lTimeGap)				
				.putLong("player_first_frame_time", mFirstFrameTime)
				.putInt("player_width", MemroySupport.getInstance().userDefVideoParam.width)
				.putInt("player_height", MemroySupport.getInstance().userDefVideoParam.height)			
				.putString("player_main_room_id", SystemDictionary.instance().load("player_main_room_id"))
				.putString("player_sub_room_id", SystemDictionary.instance().load("player_sub_room_id"))
				.putString("player_anchor_uin", SystemDictionary.instance().load("player_anchor_uin"))
				.putString("uin",SystemDictionary.instance().load("uin"))
				.submit();
			}catch(com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException moe){
				// A failed submit is logged and the counters are cleared, so the next cycle starts
				// from zero.
				Logger2.error(TAG, moe.getMessage());	
				emptyGap();
			}
		}
		
		emptyGap();
	}
	
	/**
	 * Called once per closed window with that window's frame count. Trace: windows of 3, 2 and 4
	 * frames add three to 0_5 and raise the run to 3; a following window of 12 adds to 11_15,
	 * records the run in 3_6, and clears it.
	 */
	private void addFrame(long lFrame){
		if(lFrame<=5) {
			mVideo_FPS_0_5 += 1;
		}else if(lFrame<=10) {
			mVideo_FPS_6_10 += 1;
		}else if(lFrame<=15) {
			mVideo_FPS_11_15 += 1;
		}else if(lFrame<=20) {
			mVideo_FPS_16_20 += 1;
		}else if(lFrame<=25) {
			mVideo_FPS_20_25 += 1;
		}else {
			mVideo_FPS_morethan_25 += 1;
		}
		
		// A run is recorded only when a window with more than 5 frames ends it, so a run still
		// open at report time is dropped by emptyGap.
		if(lFrame<=5){
			mKa_happed_num++;
		}else if((lFrame>5) && (mKa_happed_num>0)){
			if(mKa_happed_num<=2){
				mKa_duration_0_2 +=1;
			}else if(mKa_happed_num<=6){
				mKa_duration_3_6 +=1;
			}else if(mKa_happed_num<=10){
				mKa_duration_7_10 +=1;
			}else{
				mKa_duration_morethan_10 +=1;
			}
			mKa_happed_num = 0;
			
		}
		
	}	


	private void addGap(long lTimeGap) {
		// Negative gaps are ignored completely and are not even counted as frames.
		if(lTimeGap<0) return;
		//在精细统计,每秒帧之前要加上总帧数
		mVideo_Frame_rate +=1;						
		
		//每帧统计在精细统计中
		if (lTimeGap<=50){
			mGap_0_50_num +=1;
		}else if (lTimeGap<=100){
			mGap_50_100_num +=1;				
		}else if (lTimeGap<=150){		
			mGap_100_150_num +=1;				
		}else if (lTimeGap<=200){
			mGap_150_200_num +=1;				
		}else if (lTimeGap<=300){
			mGap_200_300_num +=1;				
		}else if (lTimeGap<=400){
			mGap_300_400_num +=1;				
		}else if (lTimeGap<=500){
			mGap_400_500_num +=1;				
		}else if (lTimeGap<=1000){			
			mGap_500_1000_num +=1;				
		}else{				
			mGap_MORE_THAN_1000_num +=1;				
		}
		//精细统计
		if ( 0==lGapReportTimer ){
			// The first gap opens the window, and that gap is already counted in it.
			lGapReportTimer = System.nanoTime();
		}else if (  1000 <= (System.nanoTime()-lGapReportTimer)/(1000*1000) ) {//大于1秒
			addFrame(mVideo_Frame_rate);
			mVideo_Frame_rate = 0;
			// The window restarts from the current time, not from the old start plus 1000 ms.
			lGapReportTimer = System.nanoTime();
		}
	}
	
	/**
	 * Only the first call after a reset is kept.
	 */
	public void onReportFirstFrame(final long lTime){
		if(mFirstFrameTime == 0){
			mFirstFrameTime = lTime;
		}		
	}
	
	
	@Deprecated
	public void onReportExitWithoutFrame(final long lTime){
		TaskScheduler.getInstance().post(new Runnable(){
		public void run(){
			if(ReportAgent.isInitialized()){
				try{
					ReportAgent.newReport(2)
					.putString("recordDataName", "videoGap")
					.putInt("player_frame_gap_upordown", mGap_UporDown)
					.putInt("player_exit_without_frame", 1)
					.putLong("player_exit_without_frame_time", lTime)
					.putInt("player_width", MemroySupport.getInstance().userDefVideoParam.width)
					.putInt("player_height", MemroySupport.getInstance().userDefVideoParam.height)			
					.putString("player_main_room_id", SystemDictionary.instance().load("player_main_room_id"))
					.putString("player_anchor_uin", SystemDictionary.instance().load("player_anchor_uin"))
					.putString("uin",SystemDictionary.instance().load("uin"))
					.submit();
			    }catch(com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException moe){
			    	Logger2.error(TAG, moe.getMessage());	
			    }finally{
			    	emptyGap();
			    }
			}		
		}
		});		
	}
	
	/**
	 * Runs on the caller's thread, and the value is compared with the bucket edges 50 to 1000 used
	 * in addGap.
	 */
	public void pushGapReport(final long lTimeGap){
		addGap(lTimeGap);
	}

	
	@Deprecated
	public void onReportGap(){	
		TaskScheduler.getInstance().post(new Runnable(){
		public void run(){
			if(ReportAgent.isInitialized()){
				try{
					ReportAgent.newReport(2)
					.putString("recordDataName", "videoGap")
					
					.putInt("player_frame_gap_upordown", mGap_UporDown)
					
					.putLong("player_frame_gap_0_50", mGap_0_50_num)
					.putLong("player_frame_gap_50_100", mGap_50_100_num)
					.putLong("player_frame_gap_100_150", mGap_100_150_num)
					.putLong("player_frame_gap_150_200", mGap_150_200_num)
					.putLong("player_frame_gap_200_300", mGap_200_300_num)
					.putLong("player_frame_gap_300_400", mGap_300_400_num)
					.putLong("player_frame_gap_400_500", mGap_400_500_num)
					.putLong("player_frame_gap_500_1000", mGap_500_1000_num)
					.putLong("player_frame_gap_more_than_1000", mGap_MORE_THAN_1000_num)
					
					.putLong("player_ka_fps_0_5",mVideo_FPS_0_5)
					.putLong("player_ka_fps_6_10",mVideo_FPS_6_10)
					.putLong("player_ka_fps_11_15", mVideo_FPS_11_15)
					.putLong("player_ka_fps_16_20", mVideo_FPS_16_20)
					.putLong("player_ka_fps_20_25", mVideo_FPS_20_25)
					.putLong("player_ka_fps_more_than_25", mVideo_FPS_morethan_25)
					
					.putLong("player_ka_duration_0_2", mKa_duration_0_2)
					.putLong("player_ka_duration_3_6", mKa_duration_3_6)
					.putLong("player_ka_duration_7_10", mKa_duration_7_10)
					.putLong("player_ka_duration_more_than_10", mKa_duration_morethan_10)				
					
					.putInt("player_width", MemroySupport.getInstance().userDefVideoParam.width)
					.putInt("player_height", MemroySupport.getInstance().userDefVideoParam.height)			
					.putString("player_main_room_id", SystemDictionary.instance().load("player_main_room_id"))
					.putString("player_sub_room_id", SystemDictionary.instance().load("player_sub_room_id"))
					.putString("player_anchor_uin", SystemDictionary.instance().load("player_anchor_uin"))
					.putLong("uin",mUserUin)
					.submit();
			    }catch(com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException moe){
			    	Logger2.error(TAG, moe.getMessage());
			    	
			    }
				
			}
			
			// Outside the initialization check, so the counters are cleared even when nothing was
			// sent.
			emptyGap();
		}
		});
	}
}
