/*
 * Keeps one shared HandlerThread named VIDEO_DECODE and its Handler, created on the first request
 * using double-checked locking on sObject. quit() stops the thread and clears the handler, so the
 * next request starts a new thread.
 */
package com.tencent.mediasdk.nowsdk.video;

import android.os.Handler;
import android.os.HandlerThread;

public class VideoDecodeThreadMgr
{
	private static volatile Handler mVideoDecodeHandler = null;
	private static HandlerThread mVideoDecodeThread;
	private static Object sObject = new Object();
	public static Handler getVideoDecodeHandler() {
		if (mVideoDecodeHandler == null) {
			synchronized (sObject) {
				if (mVideoDecodeHandler == null) {
					mVideoDecodeThread = new HandlerThread("VIDEO_DECODE");
					mVideoDecodeThread.start();
					mVideoDecodeHandler = new Handler(
							mVideoDecodeThread.getLooper());
				}
			}
		}
		return mVideoDecodeHandler;
	}
	public static void quit()
	{
		synchronized (sObject) {
			if (mVideoDecodeHandler != null) {
				mVideoDecodeHandler.getLooper().quit();
				mVideoDecodeThread.quit();
				mVideoDecodeHandler = null;
			}

		}
	}
}
