/*
 * Callback whose single method asks the listener to stop video.
 */
package com.tencent.mediasdk.nowsdk.video;

public interface IStartliveEvent{
	public void onRequestStopvideo();		
}
