/*
 * Contract for an encoder: create() with format, size and frame rate, encode() a timestamped image
 * into a VideoFrame, then release().
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.qt.base.video.VideoFrame;

public interface VideoEncoder
{
	boolean create(int format, int width, int height, int frameRate,
			Object param);

	int encode(byte[] image, long timeStamp, VideoFrame videoFrame);

	void release();
}
