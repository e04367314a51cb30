/*
 * Constants for frame types, the default 320×240 size, the H.264 codec id, capture intervals and
 * live video types.
 */
package com.tencent.mediasdk.nowsdk.video;

public class VideoDefines
{
	// 视频帧类型
	public static final int FRAME_TYPE_NORMAL = 1; // 普通帧
	public static final int FRAME_TYPE_KEY = 2; // 关键帧
	// 默认视频分辨率
	public static final int DEFAULT_VIDEO_WIDTH = 320;
	public static final int DEFAULT_VIDEO_HEIGHT = 240;
	//编码方式
	public static final int VIDEO_CODEC_H264 = 1;
	// 视频编码采集间隔（毫秒）
	public static final int DEFAULT_VIDEO_ACC_INTERVAL = 1000 / 25;
	/**
	 * Like the default above, each interval is milliseconds per frame by integer division: 40 for
	 * 25 fps, 20 for 50, 10 for 100 and 100 for 10.
	 */
	public static final int FAST_VIDEO_ACC_INTERVAL = 1000 / 50;
	public static final int ULTRA_VIDEO_ACC_INTERVAL = 1000 / 100;
	public static final int SLOW_VIDEO_ACC_INTERVAL = 1000 / 10;
	// 视频类型

	public static final int VIDEO_TYPE_Entertainment = 0;  // 娱乐直播
	public static final int VIDEO_TYPE_Game = 1;       //游戏直播
	public static final int VIDEO_TYPE_Desktop = 2;       //桌面共享
}
