/*
 * Callbacks for encoded frames, dropped frames, errors and the encoder's on or off state.
 */
package com.tencent.mediasdk.nowsdk.reporting;

/**
 * 音视频编码
 */
public interface FrameListener {
	void onFrameDropped(int errorType, int type, String msg);
	void onError(int error, String msg);
	void onFrame(Object frame);
	void onEncodingState(boolean enable);
}
