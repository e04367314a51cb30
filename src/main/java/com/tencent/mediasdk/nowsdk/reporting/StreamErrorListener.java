/*
 * Callbacks for stream parse errors, flagged as audio or video, and for extra frame data.
 */
package com.tencent.mediasdk.nowsdk.reporting;

/**
 * 音视频码流解析
 */
public interface StreamErrorListener {
	void onParseStreamError(boolean isAudio,int error);
	void onExtraFrameCalled(byte[] data, int timestamp);
}
