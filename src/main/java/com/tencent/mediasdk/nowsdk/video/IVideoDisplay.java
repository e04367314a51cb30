/*
 * Display-side callbacks for engine preparation, completion and buffering progress, plus a sync
 * timestamp and flush.
 */
package com.tencent.mediasdk.nowsdk.video;

public interface IVideoDisplay {
	public void onPrepared(VideoEngine obj, int videoWidth, int videoHeight);
	
	public void onCompleted(int videoWidth);
	
	public void onBuffering(int percent);
	
	public long getSyncTimestamp();
	
	public void flush();
}
