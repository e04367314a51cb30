/*
 * Runs one recording session at a time and assembles its output into an MP4 file. init() stores
 * the session settings, and start() builds a MediaMuxer in the storage directory. start() then
 * creates either a screen recorder or a video recorder, plus a voice recorder chosen by SDK type,
 * and hands each of them this object as their MediaMuxerDeleget. Track adding, sample writing,
 * muxer start and muxer stop all come back through those delegate methods. Start and stop each run
 * on a fresh thread, serialized by mRecorderLock, while mQuit tells whether the recorder is idle.
 * Results reach the caller only through RecorderListener events: 0 done, 1 error, 3 cancelled,
 * STATE_RUNNING busy.
 */
package com.tencent.mediasdk.common.recorder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.common.ServerClock;
import com.tencent.mediasdk.interfaces.DataBuffer;
import com.tencent.mediasdk.interfaces.IRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(21)
public class MovieRecorder implements MediaMuxerDeleget, ScreenRecorder.IScreenRecorderListener, IRecorder{

	private static final String TAG = "MovieRecorder";
	public static final int STATE_RUNNING = 7;
	/**
	 * Real display size in pixels, shared by all instances; init() fills it from the Activity only
	 * while either value is still -1 or 0, so it is read once per process.
	 */
	private static double mScreenWidth = -1;//设备屏幕宽度
	private static double mScreenHeight = -1;//设备屏幕高度
	/**
	 * Number of startMuxer() and stopMuxer() calls needed before the muxer is started or
	 * finalized, one per audio and video stream.
	 */
	private static final int DEFAULT_RECORDER_COUNT = 2;
	private static final int DEFAULT_BITRATE = 1600;
	/**
	 * Range accepted by setBitRate(); a value outside it, e.g. 7000, falls back to
	 * DEFAULT_BITRATE.
	 */
	private static final int MIN_BITRATE = 1600;
	private static final int MAX_BITRATE = 6000;
	private static final int DEFAULT_VIDEO_WIDTH = 368;//录制视频的宽度
	private static final int DEFAULT_VIDEO_HEIGHT = 640;//录制视频的高度
	private static final int DEFAULT_DPI = 1;

	private int mSdktype = 0; // 0:qt settype 1:AV 2:Rtmp
	private RecorderListener mEventCallback;
	MediaMuxer mMediaMuxer;
	private String mRecorderFilePath;
	private String mStorageDirectoryPath;
	private MediaProjection mMediaProjection;
	private VideoRecorder mVideoRecorder;
	private ScreenRecorder mScreenRecorder;
	private VoiceRecorderBase mVoiceRecorder;	
	private RecorderType mRecorderType;
	/**
	 * Muxer bookkeeping shared by the delegate callbacks; clearStatus() resets all of it before
	 * each start and after each stop.
	 */
	private boolean mIsMuxerStart = false;
	private int mStartMuxerCount = 0;
	private int mStopMuxerCount = 0;
	private int mAudioTrackIndex = 0;
	private int mVideoTrackIndex = 0;
	private Rect mRecorderRect;
	/**
	 * Set by stopRecorder() before its thread runs; stopMuxer() reads it to skip the header
	 * rewrite and report event 3 instead of 0.
	 */
	private boolean mIsStopCancle = false;
	/**
	 * True while idle: init() and clearStatus() set it, start() clears it, and a start() made
	 * while it is false only reports STATE_RUNNING.
	 */
	private AtomicBoolean mQuit = new AtomicBoolean();
	/**
	 * Held by the start and stop threads so a stop waits for an in-progress start to finish
	 * building the sub-recorders.
	 */
	private final Object mRecorderLock = new Object();
	private int mVideoRecordWidth = 0;
	private int mVideoRecordHeight = 0;
	
	private boolean mIsRecordScreen = false; //是否录屏
	
	/**
	 * Filled by onRecordSizeChanged() from the screen recorder.
	 */
	private int mScreenRecordWidth = 0;
	private int mScreenRecordHeight = 0;
	
	private int mBitRate = DEFAULT_BITRATE;
	
	
	/**
	 * 录屏功能
	 * @param mIsRecordScreen true录屏，false录主播视频
	 */
	public void setRecordScreen(boolean mIsRecordScreen) {
		this.mIsRecordScreen = mIsRecordScreen;
	}
	
	public boolean getRecordScreen() {
		return this.mIsRecordScreen;
	}
	
	
	/**
	 * 录直播间视频的高宽
	 * */
	public void setVideoRecordWH(int width, int height) {
		this.mVideoRecordWidth = width;
		this.mVideoRecordHeight = height;
	}
	
	
	/**
	 * 获取录制视频的宽度
	 * */
	public int getVideoRecordWidth() {
		// In screen mode returns the size reported by the screen recorder, otherwise the size
		// given to setVideoRecordWH().
		return this.mIsRecordScreen? this.mScreenRecordWidth:this.mVideoRecordWidth;
	}
	
	/**
	 * 获取录制视频的高度
	 * */
	public int getVideoRecordHeight() {
		return this.mIsRecordScreen? this.mScreenRecordHeight:this.mVideoRecordHeight;
	}
	
	
	
	@Override
	public synchronized void startMuxer() {
		// Counts callers: with a count of 2, the first call only increments and the second starts
		// the muxer, because MediaMuxer needs every track added before start().
		mStartMuxerCount++;
		if (!mIsMuxerStart && mStartMuxerCount == DEFAULT_RECORDER_COUNT) {
			mMediaMuxer.start();
			mIsMuxerStart = true;
		}
	}

	@Override
	public synchronized void stopMuxer() {
		boolean result = false;
		mStopMuxerCount++;
		// Finalizes on the second stop once the muxer has started, or on any stop if it never
		// started, so a session whose second track never arrived still releases the muxer.
		if ((mIsMuxerStart && mStopMuxerCount == DEFAULT_RECORDER_COUNT) || (!mIsMuxerStart && mMediaMuxer != null)){
			try {
				if(mMediaMuxer != null){
					try {
						mMediaMuxer.stop();
					} finally {
						// Release runs in finally and the field is nulled, so an
						// IllegalStateException from stop() still frees the muxer and later stop
						// calls skip this block.
						mMediaMuxer.release();
						mMediaMuxer = null;
					}
					File recodeFile = new File(mRecorderFilePath);
					// A zero-length output counts as failure: the file is deleted and event 1 is
					// sent instead of a path.
					if(recodeFile.exists() && recodeFile.length() <= 0){
						Logger2.error(TAG, "generate file is empty");
						cleanRecorderFile();
						if(mEventCallback != null){
							mEventCallback.onEvent(1, "file generate error: file is empty!");
						}
					}else{
						if(mEventCallback != null){
							// Only a normal stop has its MP4 header rewritten; a failed rewrite is
							// logged and the file is still reported.
							if(!mIsStopCancle) {
								if(!RecordFileHelper.getInstance().switchHeader(mRecorderFilePath)) 
									Logger2.error(TAG, "swtich header failed");
							}
							mEventCallback.onEvent(mIsStopCancle ? 3 : 0, mRecorderFilePath);
						}
						result = true;
						Logger2.error(TAG, "mutex stop success");
					}
					new MovieRecorderReport().dataReport(result);
				}
			} catch (IllegalStateException e) {
				Logger2.logThrowable(e);
				cleanRecorderFile();
				if(mEventCallback != null){
					mEventCallback.onEvent(1 ,"file generate error!");
				}
				try {
					new MovieRecorderReport().dataReport(false);
				} catch (Exception re) {
					re.printStackTrace();
				}
				Logger2.error(TAG, "mutex stop fail: " + e.toString());
			}catch (Exception e){
				e.printStackTrace();
			}finally{
				// Always resets the counters and marks the recorder idle, whether finalizing
				// succeeded or failed.
				clearStatus();
			}
		}
	}

	@Override
	public boolean isMuxerStart() {
		return mIsMuxerStart;
	}

	@Override
	public int addVideoTrackToMuxer(MediaFormat format) {
		try{
			// If addTrack throws, the previous index, 0 after clearStatus(), is kept and returned.
			mVideoTrackIndex = mMediaMuxer.addTrack(format);
		}catch(Exception e){
			Logger2.logThrowable(e);
		}
		Logger2.info(TAG, "addVideoTrackToMuxer, track index: " + mVideoTrackIndex);
		return mVideoTrackIndex;
	}

	@Override
	public int addAudioTrackToMuxer(MediaFormat format) {
		try{
			mAudioTrackIndex = mMediaMuxer.addTrack(format);
		}catch(Exception e){
			Logger2.logThrowable(e);
		}
		Logger2.info(TAG, "addAudioTrackToMuxer, track index: " + mAudioTrackIndex);
		return mAudioTrackIndex;
	}

	@Override
	public void writeAudioDataToMuxer(ByteBuffer audioBuffer,
			MediaCodec.BufferInfo audioInfo) {
		try{
			// Samples that arrive before both tracks are added and the muxer has started are
			// dropped, not buffered.
			if(isMuxerStart()){
				mMediaMuxer.writeSampleData(mAudioTrackIndex, audioBuffer, audioInfo);
				Logger2.info(TAG, "writeAudioDataToMuxer, data size : " + audioInfo.size);
			}
		}catch(Exception e){
			Logger2.logThrowable(e);
		}
	}

	@Override
	public void writeVideoDataToMuxer(ByteBuffer videoBuffer,
			MediaCodec.BufferInfo videoInfo) {
		try{
			if(isMuxerStart()){
				mMediaMuxer.writeSampleData(mVideoTrackIndex, videoBuffer, videoInfo);
				Logger2.info(TAG, "writeVideoDataToMuxer, data size : " + videoInfo.size);
			}
		}catch(Exception e){
			Logger2.logThrowable(e);
		}
	}

	/**
	 * Must run before start(), which reads the projection, rect, directory, SDK type and screen
	 * flag stored here; setting mQuit makes the next start() proceed.
	 */
	public void init(MediaProjection mediaProjection, Activity activity, RecorderType type, Rect recorderRect, String directoryPath, int iSdkType,boolean is_record_screen){
		if(activity != null && (mScreenHeight <= 0 || mScreenWidth <= 0)){
			Display mDisplay = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics realDisplayMetrics = new DisplayMetrics();        
			mDisplay.getRealMetrics(realDisplayMetrics);  
			mScreenHeight = realDisplayMetrics.heightPixels;
			mScreenWidth  = realDisplayMetrics.widthPixels ;
		}
		mRecorderType = type;
		mMediaProjection = mediaProjection;
		mRecorderRect = recorderRect;
		mSdktype = iSdkType;
		mIsRecordScreen = is_record_screen;
		
		mStorageDirectoryPath = directoryPath;
		mQuit.set(true);
	}
	
	public void setBitRate(int i) {
		// Keeps values inside MIN_BITRATE..MAX_BITRATE; e.g. 1000 or 8000 both become 1600.
		if (i >= MIN_BITRATE && i <= MAX_BITRATE) {
			mBitRate = i;
		} else {
			mBitRate = DEFAULT_BITRATE;
		}
		
		Logger2.info(TAG, "videoRecord setbitRate " + mBitRate);				
	}
	
	
	
	public void start() {
		// Setup runs on a new thread, so callers learn of success or failure only through the
		// event callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mRecorderLock) {
					try {
						if(mQuit.get()){
							// Resets the counters and stops any sub-recorders left from an earlier
							// session before a new muxer is made.
							clearStatus();
							clearRecorder();
							mQuit.set(false);
							Logger2.info(TAG, "start recorder");
							mMediaMuxer = createMediaMuxer(mStorageDirectoryPath);
							// A null muxer means both the requested path and the fallback path
							// failed.
							if(mMediaMuxer == null){
								if(mEventCallback != null){
									mEventCallback.onEvent(1, "create muxer error");
									Logger2.info(TAG, "create muxer error");
								}
								return;
							}
							
							
							if ( mIsRecordScreen ) {
								mScreenRecorder = new ScreenRecorder(mMediaProjection, MovieRecorder.this);
								mScreenRecorder.setScreenRecorderListener(MovieRecorder.this);
								// Passes the full screen size along with the top offset and size
								// of mRecorderRect, so init() must have supplied a rect.
								mScreenRecorder.init((int)mScreenWidth,(int)mScreenHeight, mRecorderRect.top, mRecorderRect.width(), mRecorderRect.height(), mBitRate, DEFAULT_DPI);
								
							} else {
								mVideoRecorder = new VideoRecorder(MovieRecorder.this,mSdktype);
								mVideoRecorder.init(mBitRate,mVideoRecordWidth,mVideoRecordHeight);
							}							
							
							
							
							// SDK types 0, 1 and 2 pick the voice recorder matching mSdktype's
							// mapping.
							if(mSdktype == 0)
								mVoiceRecorder = new QTVoiceRecorder(MovieRecorder.this, mRecorderType);
							else if(mSdktype == 1)
								mVoiceRecorder = new AVVoiceRecorder(MovieRecorder.this, mRecorderType);
							else if(mSdktype == 2)
								mVoiceRecorder = new RtmpVoiceRecorder(MovieRecorder.this, mRecorderType);
							// Audio is started before the screen or video recorder.
							mVoiceRecorder.start();
							
							
							if ( mIsRecordScreen ) {
								mScreenRecorder.start();
							} else {
								mVideoRecorder.start();
							}
							
						}else{
							if(mEventCallback != null){
								mEventCallback.onEvent(STATE_RUNNING, "recorder already running");
								Logger2.info(TAG, "recorder already running");
							}
						}
					} catch (Exception e) {
						// Any setup failure cancels the session, which stops whatever was created
						// and deletes the output file.
						cancel();
						if(mEventCallback != null){
							mEventCallback.onEvent(1, "start fail");
							Logger2.info(TAG, "start fail");
						}
						Logger2.logThrowable(e);
					}
				}
			}
		}).start();
	}
	
	public void offerFrameData(DataBuffer dataBuffer) {
		
	}
	
	/**
	 * The sub-recorders are stopped on another thread, while the file deletion runs at once on the
	 * caller's thread.
	 */
	public void cancel() {
		stopRecorder(true);
		cleanRecorderFile();
	}

	/**
	 * Returns the path immediately; the file is only complete after stopMuxer() finishes and event
	 * 0 is sent.
	 */
	public String stop(){
		stopRecorder(false);
		return mRecorderFilePath;
	}
	
	

	public void setEventCallback(RecorderListener listener){
		mEventCallback = listener;
	}
	
	private MediaMuxer createMediaMuxer(String path){
		MediaMuxer mediaMuxer = null;
		try {
			// The name is appended directly to the directory string, so directoryPath must end
			// with a separator; e.g. "/a/b/" gives "/a/b/shortvideo_" plus the server time in
			// milliseconds.
			mRecorderFilePath = path + "shortvideo_" + ServerClock.serverTimeMillis();
			File fp = new File(path);
			if (!fp.exists()){
				fp.mkdirs();
			}
			mediaMuxer = new MediaMuxer(mRecorderFilePath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			Logger2.logThrowable(e);
			// When the file cannot be created, a second attempt is made under a fixed folder on
			// external storage, reusing the first "shortvideo_dir_" subfolder found or creating a
			// new one.
			if(e instanceof FileNotFoundException){
				//如果create失败，则进入已有的文件夹中重新生成一个文件
				String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				path = sdcardPath + "/ExampleCorp/now/";
				File fileDic = new File(path);
				String [] dircList = fileDic.list(new FilenameFilter() {
					
					@Override
					public boolean accept(File dir, String filename) {
						if(filename.startsWith("shortvideo_dir_")){
							return true;
						}
						return false;
					}
				});
				if(dircList != null && dircList.length > 0){
					mRecorderFilePath = path + dircList[0] + "/" + "shortvideo_" + ServerClock.serverTimeMillis();
				}else{
					String dirPath = path + "/shortvideo_dir_" + ServerClock.serverTimeMillis();
					new File(dirPath).mkdirs();
					mRecorderFilePath = dirPath + "/" + "shortvideo_" + ServerClock.serverTimeMillis();
				}
				try{
					mediaMuxer = new MediaMuxer(mRecorderFilePath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
				}catch (IOException e1){
					Logger2.logThrowable(e1);
				}
			}
		}
		// Null when both attempts fail; start() then reports event 1.
		return mediaMuxer;
	}
	
	private void stopRecorder(final boolean isCancel){
		// Written before the thread starts, so stopMuxer(), which runs later, sees the cancel
		// flag.
		mIsStopCancle = isCancel;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (mRecorderLock) {
					Logger2.info(TAG, "stopRecorder, cancel :" + isCancel);
					if(isCancel){
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							Logger2.logThrowable(e);
						}
					}
					// Marks the recorder idle before the voice recorder and then the screen or
					// video recorder are stopped.
					mQuit.set(true);
					if(mVoiceRecorder != null){
						mVoiceRecorder.stop();
						mVoiceRecorder = null;
					}
					
					if ( mIsRecordScreen ) {
						if(mScreenRecorder != null){
							mScreenRecorder.stop();
							mScreenRecorder.setScreenRecorderListener(null);
							mScreenRecorder = null;
						} 
					} else {
						if(mVideoRecorder != null){
							mVideoRecorder.stop();
							mVideoRecorder = null;
						}
					}
					
				}
			}
		}).start();
	}
	
	private void cleanRecorderFile(){
		Logger2.info(TAG, "cleanRecorderFile mRecorderFilePath=" + mRecorderFilePath);
		// TextUtils.isEmpty covers both null and an empty path, e.g. a cancel before any muxer was
		// created.
		if (!TextUtils.isEmpty(mRecorderFilePath)) {//空串或者null
			File file = new File(mRecorderFilePath);
			if(file != null && file.exists()){
				Logger2.info(TAG, "delete recorder file!!");
				file.delete();
			}
		}
	}
	
	private void clearStatus(){
		mQuit.set(true);
		mIsMuxerStart = false;
		mStartMuxerCount = 0;
		mStopMuxerCount = 0;
		mAudioTrackIndex = 0;
		mVideoTrackIndex = 0;
		Logger2.info(TAG, "clear status end!");
	}

	private void clearRecorder(){
		if(mVoiceRecorder != null){
			Logger2.info(TAG, "mVoiceRecorder is not empty, then stop");

			mVoiceRecorder.stop();
			mVoiceRecorder = null;
		}
		
		
		if ( mIsRecordScreen ) {
			if(mScreenRecorder != null){
				Logger2.info(TAG, "mScreenRecorder is not empty, then stop");					
				mScreenRecorder.stop();
				mScreenRecorder.setScreenRecorderListener(null);
				mScreenRecorder = null;
			}
		} else {
			if(mVideoRecorder != null){
				Logger2.info(TAG, "mVideoRecorder is not empty, then stop");					
				mVideoRecorder.stop();
				mVideoRecorder = null;
			}
		}
		
	}
	
	
	@Override
	public void onRecordSizeChanged(int screenWidth, int screenHeight) {
		
		this.mScreenRecordWidth = screenWidth;
		this.mScreenRecordHeight = screenHeight;
		
		Logger2.info(TAG, "onRecordSizeChanged " + "mScreenRecordWidth = " + mScreenRecordWidth +", " 
				+ "mScreenRecordHeight = " + mScreenRecordHeight);
	}
	
	class MovieRecorderReport {
		public void dataReport(boolean isSuccess) throws Exception {
			throw new Exception("Unimplemented");
		}
	}
	
	
}
