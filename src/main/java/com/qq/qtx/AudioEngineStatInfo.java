package com.qq.qtx;

/**
 * Counter holder with public fields. Per-channel arrays have MAX_JB_CHANNEL_COUNT (5) entries, so
 * valid channel indexes are 0 to 4.
 */
public class AudioEngineStatInfo{

	private final int MAX_JB_CHANNEL_COUNT = 5;   /**[输出] 音频播放Contents路数*/
	private final int SP_STATIC_RENDER_SILENC_NUM = 10;
	private final int JB_LATE_LEN = 20;  /**timestamp的范围[0...19]*/
	public AudioEngineStatInfo(){
		// Scalar totals start at 0, and Java zero-fills every array allocated below.
		unShouldPlayFrames = 0;
		unBreakTimes = 0;
		unBreakFrames = 0;

		arrShouldPlayFrames = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启始到目前为止的应该播放的包数*/
		arrBreakFrames = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启始到目前为止的断音包数(未演奏)*/
		arrBreakTimes = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启始到目前为止的断音次数*/
		// Shape is 5 channels by 10 entries.
		arrBreakTimeDetail = new int[MAX_JB_CHANNEL_COUNT][SP_STATIC_RENDER_SILENC_NUM]; /**[输出] 断音次数详情*/
		arrJBCurrentFrames = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 当前抖动缓冲Frames数*/
		// One-dimensional with 10 entries, not one per channel, unlike its neighbours.
		arrBreakTime = new int[SP_STATIC_RENDER_SILENC_NUM]; /**[输出] 断音次数详情*/
		arrJBRecieveFrames = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止实际收到包数*/
		arrJBConcealFrames = new int[MAX_JB_CHANNEL_COUNT];  /**[输出] 启动到目前为止Conceale包数*/
		arrJBConcealTimes = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止Conceale次数*/
		arrJBDropFrames = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止丢包数*/
		arrJBDropTimes = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止丢包次数*/
		arrJBResendCount = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止重传次数*/
		arrJBValidResendCount = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止重传成功次数*/
		arrJBLateDrop = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止迟到数据舍弃数*/
		arrJBInsaneDrop = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止不正常数据舍弃数*/
		arrJBFullDrop = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止抖动缓冲满舍弃数*/
		arrJBForwordDrop = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止向前超越舍弃次数*/
		arrJBDupDrop = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止时间戳重复舍弃次数*/
		arrJBAdjustDrop = new int[MAX_JB_CHANNEL_COUNT]; /**[输出] 启动到目前为止手动TS次数*/
		// Shape is 10 by 20. The first dimension uses SP_STATIC_RENDER_SILENC_NUM rather than the
		// channel count.
		arrJBLateDropDetail = new int[SP_STATIC_RENDER_SILENC_NUM][JB_LATE_LEN];
	}

	public int unShouldPlayFrames;	/**[输出] 启始到目前为止的静音包数*/
	public int unBreakTimes;	/**[输出] 启始到目前为止的断音次数*/
	public int unBreakFrames;	/**[输出] 启始到目前为止的断音包数(演奏)*/
	public int[] arrShouldPlayFrames; /**[输出] 启始到目前为止的应该播放的包数*/
	public int[] arrBreakFrames; /**[输出] 启始到目前为止的断音包数(未演奏)*/
	public int[] arrBreakTimes; /**[输出] 启始到目前为止的断音次数*/
	public int[][] arrBreakTimeDetail; /**[输出] 断音次数详情*/
	public int[] arrJBCurrentFrames; /**[输出] 当前抖动缓冲Frames数*/
	public int[] arrBreakTime; /**[输出] 断音次数详情*/
	public int[] arrJBRecieveFrames; /**[输出] 启动到目前为止实际收到包数*/
	public int[] arrJBConcealFrames;  /**[输出] 启动到目前为止Conceale包数*/
	public int[] arrJBConcealTimes; /**[输出] 启动到目前为止Conceale次数*/
	public int[] arrJBDropFrames; /**[输出] 启动到目前为止丢包数*/
	public int[] arrJBDropTimes; /**[输出] 启动到目前为止丢包次数*/
	public int[] arrJBResendCount; /**[输出] 启动到目前为止重传次数*/
	public int[] arrJBValidResendCount; /**[输出] 启动到目前为止重传成功次数*/
	public int[] arrJBLateDrop; /**[输出] 启动到目前为止迟到数据舍弃数*/
	public int[] arrJBInsaneDrop; /**[输出] 启动到目前为止不正常数据舍弃数*/
	public int[] arrJBFullDrop; /**[输出] 启动到目前为止抖动缓冲满舍弃数*/
	public int[] arrJBForwordDrop; /**[输出] 启动到目前为止向前超越舍弃次数*/
	public int[] arrJBDupDrop; /**[输出] 启动到目前为止时间戳重复舍弃次数*/
	public int[] arrJBAdjustDrop; /**[输出] 启动到目前为止手动TS次数*/
	public int [][] arrJBLateDropDetail;
};
