/*
 * Sorts gaps between audio frames into six millisecond ranges and submits the counts as one report
 * through ReportAgent. pushGapReport passes each gap to addGap, and setStartAudioTime records that
 * audio has begun. onReportGap submits the counts with the live-mode value and ids read from
 * SystemDictionary, then clears them through emptyGap. If no start time is set or the report agent
 * is not initialized, the counts are cleared without being reported.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;

//音频gap上报管理类
public class AudioGapReport
{
	/**
	 * Report keys; the id values are read from SystemDictionary under the same strings.
	 */
	public final static String AUDIO_PLAYER_MAIN_ROOMID                  = "player_main_room_id";
	public final static String AUDIO_PLAYER_SUB_ROOMID                   = "player_sub_room_id";
	public final static String AUDIO_PLAYER_ANCHOR_UIN                   = "player_anchor_uin";
	
	public final static String AUDIO_PLAYER_FRAME_GAP_0_50               = "audio_frame_gap_0_50";
	/**
	 * Used for the 50–100 ms count; the key string says 50_100 even though the constant's name
	 * says 0_100.
	 */
	public final static String AUDIO_PLAYER_FRAME_GAP_0_100              = "audio_frame_gap_50_100";
	public final static String AUDIO_PLAYER_FRAME_GAP_100_150            = "audio_frame_gap_100_150";
	public final static String AUDIO_PLAYER_FRAME_GAP_150_200            = "audio_frame_gap_150_200";
	public final static String AUDIO_PLAYER_FRAME_GAP_200_300            = "audio_frame_gap_200_300";
	public final static String AUDIO_PLAYER_FRAME_GAP_MORE_THAN_300      = "audio_frame_gap_more_than_300";
	public final static String AUDIO_FRAME_GAP_UPORDOWN                  = "audio_frame_gap_upordown";
	
	private String TAG = "AudioGapReport";
	private long  mGap_0_50_num             = 0;
	private long  mGap_50_100_num           = 0;
	private long  mGap_100_150_num          = 0;
	private long  mGap_150_200_num          = 0;
	private long  mGap_200_300_num          = 0;
	private long  mGap_MORE_THAN_300_num    = 0;
	/**
	 * Set by setLivemode and sent with each report. emptyGap does not clear it.
	 */
	private long  mGap_UporDown             = 0;
	/**
	 * Zero means no audio has been seen since the last clear, and onReportGap skips reporting in
	 * that state.
	 */
	private long  mStartTime                = 0;
	private Object synObj                   = new Object();
	private long lGapReportTimer            = 0;
	
	private defVideoParameter userDefVideoParam = null;
	private AddGapRunable gapRunable = new AddGapRunable();
	
	public AudioGapReport()
	{
		emptyGap();
	}
	
	public void setMainRoomId( long main_roomid )
	{
	}
	
	public void setSubroomId( long sub_roomid )
	{
	}
	
	public void setUin( long anchor_uin )
	{
	}
	
	public void setDefVideoParam( defVideoParameter param )
	{
		userDefVideoParam = param;
	}
	
	public void setLivemode( long mode )
	{
		mGap_UporDown = mode;
	}
	
	/**
	 * Clears all gap counts and the start time, so the next report period begins only after
	 * setStartAudioTime is called again.
	 */
	public void emptyGap()
	{

		mGap_0_50_num           = 0;
		mGap_50_100_num         = 0;
		mGap_100_150_num        = 0;
		mGap_150_200_num        = 0;
		mGap_200_300_num        = 0;
		mGap_MORE_THAN_300_num  = 0;
		lGapReportTimer         = 0;
		mStartTime              = 0;

		
	}
	
	
	public void setStartAudioTime( long curtime )
	{
		// Only the first call after a clear takes effect. Passing 0 leaves the value unset.
		if( 0 == mStartTime )
		{
			mStartTime = curtime;
		}
	}

	//音频Gap更新入口
	private void addGap( long lGap )
	{
		// Upper bounds are inclusive: 50 goes to 0_50, 51 to 50_100, 300 to 200_300 and 301 to
		// more_than_300. Negative gaps are ignored.
		if(lGap < 0 )
		{
			return;
		}
		else if( lGap <= 50 )
		{
			mGap_0_50_num++;
		}
		else if( lGap <= 100 )
		{
			mGap_50_100_num++;
		}
		else if( lGap <= 150  )
		{
			mGap_100_150_num++;
		}
		else if( lGap <= 200  )
		{
			mGap_150_200_num++;
		}
		else if( lGap <= 300 )
		{
			mGap_200_300_num++;
		}
		else
		{
			mGap_MORE_THAN_300_num++;
		}
	}


	public void pushGapReport( long lGap )
	{
		addGap( lGap );
	}
	
	public void onReportGap()
	{
		//当前无音频帧数据上报，则不进行上报操作
		if( ( 0 == mStartTime ) || ( !ReportAgent.isInitialized() ) )
		{
			emptyGap();
			return;
		}

		try 
		{
			// Submits the current counts under the "audioGap" record name with the main room id,
			// anchor uin and uin.
			ReportAgent.newReport(2).putString("recordDataName", "audioGap").
					                                                    putLong(AUDIO_FRAME_GAP_UPORDOWN,               mGap_UporDown).
					                                                    putLong(AUDIO_PLAYER_FRAME_GAP_0_50,            mGap_0_50_num).
					                                                    putLong(AUDIO_PLAYER_FRAME_GAP_0_100,           mGap_50_100_num).
					                                                    putLong(AUDIO_PLAYER_FRAME_GAP_100_150,         mGap_100_150_num).
					                                                    putLong(AUDIO_PLAYER_FRAME_GAP_150_200,         mGap_150_200_num).
					                                                    putLong(AUDIO_PLAYER_FRAME_GAP_200_300,         mGap_200_300_num).
					                                                    putLong(AUDIO_PLAYER_FRAME_GAP_MORE_THAN_300,   mGap_MORE_THAN_300_num).
					                                                    
					                                                    putString(AUDIO_PLAYER_MAIN_ROOMID,               SystemDictionary.instance().load( "player_main_room_id" ) ).
					                                                    putString(AUDIO_PLAYER_ANCHOR_UIN,                SystemDictionary.instance().load( "player_anchor_uin" ) ).
					                                                    putString( "uin",                                 SystemDictionary.instance().load( "uin" ) ).
					                                                    submit();
		} 
		catch (AVReporterException e) 
		{
			Logger2.error(TAG,  e.getMessage());
			// The counts are also cleared after the catch block, so they are cleared whether the
			// submit succeeds or fails.
			emptyGap();
		}

		emptyGap();
	}
	
	/**
	 * Runnable that adds the gap set by setGapTime when it runs.
	 */
	private class AddGapRunable implements Runnable
	{

		private long ltime = 0;
		
		public void setGapTime( long time )
		{
			ltime = time;
		}
		
		@Override
		public void run() 
		{
			addGap( ltime );
		}
		
	}
}
