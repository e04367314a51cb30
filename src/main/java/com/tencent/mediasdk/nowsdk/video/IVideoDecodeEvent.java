/*
 * Listener that a decoder notifies around each frame: before decoding, on failure or success, and
 * when it must fall back to software decoding.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.qt.base.video.VideoFrame;

public interface IVideoDecodeEvent {
	public void onVideoDecodeFailed(VideoFrame p_VideoFrame, int p_FailCode, boolean isHWDecodeInterrupt);
	
	public void onVideoFrameArrived(VideoImage p_VideoImage, long waitSyncTime);
	
	public void onFirstFrameArrived(VideoImage p_VideoImage);
	
	public void switchToSoftDecoder();

	public void onVideoDecodeBefore(VideoFrame videoFrame);
}
