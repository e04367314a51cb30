package com.tencent.mediasdk.nowsdk.voice;

/**
 * Callback run on a timeout, given an ITimeoutCallback handle.
 */
public interface ITimeoutCallback
{
	public void run(ITimeoutCallback eventHandle);
}
