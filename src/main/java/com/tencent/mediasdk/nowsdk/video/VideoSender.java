/*
 * Publishes video frames through a VideoSenderImplement that each start creates from the stream
 * metadata in MediaParams.StreamParams. Frames from inputStream are forwarded only while started
 * and while the implementation reports its server ready; all others are dropped. stop ends the
 * live stream and sends a camera data report, while resume and pause do nothing.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.common.FrameData;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.AudioSession;
import com.tencent.mediasdk.interfaces.MediaParams;
import com.tencent.mediasdk.interfaces.StreamMetadata;
import com.tencent.mediasdk.interfaces.DataBuffer;
import com.tencent.mediasdk.interfaces.Parameters;
import com.tencent.mediasdk.interfaces.SessionListener;

public class VideoSender implements AudioSession {
	
	private final String TAG = "AVTrace|VideoSender|Video2";
	private boolean mIsStart = false;
	private VideoSenderImplement mVideoSenderImpl = null;

	private Logger2.CountingRateLimiter mInputStreamLogTimer = new Logger2.CountingRateLimiter(4000);
	
	public VideoSender() {

	}

	public void start(Parameters param, SessionListener callback) {
		Logger2.info(TAG, "start callback=%s", callback);
		// Other parameter types are ignored, and the sender stays as it was.
		if (param instanceof MediaParams.StreamParams) {
			MediaParams.StreamParams streamParams = (MediaParams.StreamParams) param;
			StreamMetadata streamMetadata = streamParams.metadata;
			// Copies three StreamParams fields into global SystemDictionary keys before the
			// implementation starts.
			SystemDictionary.instance().set("player_main_room_id",streamParams.startTimeMs);
			SystemDictionary.instance().set("uin",streamParams.endTimeMs);
			SystemDictionary.instance().set("player_anchor_uin",streamParams.durationMs);
			
			mVideoSenderImpl = new VideoSenderImplement(streamMetadata,this, callback);
			// mIsStart is set before the implementation starts, but frames still also wait for
			// isVideoServerIsReady.
			mIsStart = true;
			mVideoSenderImpl.start();
			SystemDictionary.instance().set("start_share_camera",1);
		}
	}

	public void stop() {
		// The live stop and data report happen only for a started sender; mIsStart is cleared
		// either way.
		if (mVideoSenderImpl!=null && mIsStart) {
			Logger2.info(TAG, "stop mVideoSenderImpl=%s", mVideoSenderImpl);
			mVideoSenderImpl.stopLive();
			AVDataReportSelfLive.getCameraDataReport().dataReport();
		}
		mIsStart = false;
	}

	@Override
	public void resume(Parameters param, SessionListener callback) {

	}

	@Override
	public void pause() {

	}

	/**
	 * Non-FrameData input is ignored. The return value is always 0, whether the frame was sent or
	 * dropped.
	 */
	public int inputStream(DataBuffer data) {
		if (data instanceof FrameData) {
			if (mInputStreamLogTimer.tryAcquire()) {
				Logger2.info(TAG, "inputStream fps=%d, mIsStart=%b, isVideoServerIsReady=%b",
						mInputStreamLogTimer.fpsAndReset(), mIsStart, mVideoSenderImpl.isVideoServerIsReady());
			}
			FrameData frameData = (FrameData) data;
			if(mIsStart && mVideoSenderImpl.isVideoServerIsReady()){
				mVideoSenderImpl.sendFrame(frameData.data);	
	        }
		}
		return 0;
	}

	/**
	 * Before any start there is no implementation, and the call does nothing.
	 */
	public void reselectStreamServer(StreamMetadata streamMetadata) {
		if (mVideoSenderImpl != null) {
			Logger2.info(TAG, "reselectVideoServer");
			mVideoSenderImpl.reselectVideoServer(streamMetadata);
		}
	}

	/**
	 * Needs a prior start, since it calls the implementation directly.
	 */
	public void setBitrate(int bitrate) {
		mVideoSenderImpl.resetBitrate(bitrate);
	}

	public void changeRole(String role) {

	}

}
