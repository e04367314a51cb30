/*
 * Watches video encoder output and reports encoding problems. onFrame measures frames per second
 * over windows longer than a second, publishes each rate to AVMonitor and tracks long runs below
 * 10 fps. It also counts empty encoded frames and clears the drop count. onFrameDropped and
 * onError feed the same report method, which suppresses a repeat of the last error class until a
 * frame, an encoding stop or reset clears it.
 */
package com.tencent.mediasdk.nowsdk.reporting;

import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.avdatareporter.AVReporterException;
import com.tencent.mediasdk.nowsdk.avdatareporter.ReportAgent;
import com.tencent.mediasdk.nowsdk.video.AVMonitor;
import com.tencent.qt.base.video.VideoFrame;

/**
 * 视频编码上报
 */
public class VideoEncodeReporter implements FrameListener {
	private final String tag = "VideoEncodeFrameExcept";
	private int module = 0;
	private short command = 0;
	private byte subCommand = 0;
	private String url = "";
	private int port = 0;
	private boolean hardEncode = true;
	private final int frameRateThreshold = 30;
	private int dropCount = 0;
	private int lastErrorType = -1;
	private int emptyCount = 0;

	private final int frameWindow = 30;
	private long windowStartMs = 0;
	private int frameCount = 0;

	private final int dropWarnCount = 10;
	private final int dropErrorCount = 10;
	private final int lowFpsWarnCount=100;
	private final int lowFpsErrorCount=1000;
	/**
	 * Counts consecutive measured windows below 10 fps; each window lasts a little over one
	 * second.
	 */
	private int lowFpsCount=0;// 连续帧率不足的秒数


	public VideoEncodeReporter(final int module, final short command, final byte subCommand) {
		this.module = module;
		this.command = command;
		this.subCommand = subCommand;
	}
	public void setUrl(String url,int port)
	{
		this.url=url;
		this.port=port;
	}
  /**
   * Starting the window at the current time makes the first measured rate count only frames since
   * reset.
   */
  public void reset()
  {
      dropCount=0;
      lastErrorType=-1;
      windowStartMs=System.currentTimeMillis();
      frameCount=0;
      lowFpsCount=0;
  }
	public void stop() {
	}

	private void report(int errClass, int errorType, int cause, String msg) {
		if (lastErrorType == errClass) {
			return;
		}
		lastErrorType = errClass;
		// 上报

    if(ReportAgent.isInitialized()) {
	try {
	    ReportAgent.newReport(3)
	    .putString("recordDataName", "voiceEncodeExce")
	    .putLong("RTRExcepModule", module)
	    .putLong("RTRExcepCMD", command)
	    .putLong("RTRExcepSubCMD", subCommand)
	    .putString("desc", "[video]encode data failed")
	    .putString("url", url+":"+port)
	    .putString("hard_encode:", "" +hardEncode)
	    .putLong("errClass", errClass)
	    .putLong("erroType", errorType)
	    .putLong("cause", cause)
  	    .putString("msg", msg)
	    .submit();
	} catch (AVReporterException e) {
	    Logger2.error(tag, e.getMessage());
	}
    }
	}

	@Override
	public void onEncodingState(boolean enable) {
		if(!enable)
		{
			dropCount = 0;
			emptyCount = 0;
			lastErrorType = -1;
		}
}

	@Override
	public void onError(int error, String msg) {
		report(1, error, 0, msg);
	}

	@Override
	public void onFrameDropped(int errorType, int type, String msg) {
		dropCount++;
		// Drops add up only between frames, because every onFrame zeroes dropCount; the 31st drop
		// in a row reports class 2 with the frame type as cause.
		if (dropCount > frameRateThreshold) {
			report(2, errorType, type, msg);
			dropCount = 0;
		}
	}

	@Override
	public void onFrame(Object data) {
		frameCount++;
		long curTime = System.currentTimeMillis();
		long timeout = curTime - windowStartMs;
		if (timeout > 1000)// 超过1s
		{
			// Moves the window start to curTime. Example: 30 frames in 1050 ms give 30000 / 1050 =
			// 28 by integer division, marked as 29 after adding 1.
			windowStartMs += timeout;
			long fps = frameCount * 1000 / timeout;
			markFrameRate(fps + 1);//取整1s误差
			frameCount = 0;
		}
		dropCount = 0;
		lastErrorType = -1;
		try {
		// A ClassCastException from a non-VideoFrame, or any other exception, is swallowed after
		// the rate counting above has already run.
		VideoFrame frame=(VideoFrame)data;
		int length=-1;
		if(frame.content!=null)
			length=frame.content.length;
		// Null content counts as length -1, so null and zero-length frames both count as empty;
		// the 31st empty frame in a row reports class 3.
		if (length <= 0) {
			emptyCount++;
			if (emptyCount > frameWindow) {
				report(3, 1, -1, "encodeData is inVALID");
				emptyCount = 0;
			}
		} else {
			emptyCount = 0;
		}
		} catch (Exception e) {

		}
	}
	private void markFrameRate(long frameRate)
	{
		int frameRateInt=(int)frameRate;
		AVMonitor.getInstance().LiveInfo().markEncodeFrameRateVideo(frameRateInt);
		checkFrameRate(frameRateInt);
	}
	private void checkFrameRate(int frameRateInt)
	{
		if(frameRateInt<10)
		{
			lowFpsCount++;
			// Reports class 5 at 10 consecutive low windows, class 6 at 100 and class 7 at 1000;
			// any window at 10 fps or more clears the run.
			if(lowFpsCount==lowFpsWarnCount/10)
			{
				report(5, 1, lowFpsCount, "连续"+lowFpsCount+"秒视帧数不足");
			}
			else if(lowFpsCount==lowFpsWarnCount)
			{
				report(6, 1, lowFpsCount, "连续"+lowFpsCount+"秒视帧数不足");
			}else if(lowFpsCount==lowFpsErrorCount)
			{
				report(7, 1, lowFpsCount, "连续"+lowFpsCount+"秒视帧数不足");
			}
		}
		else
			lowFpsCount=0;
	}
}
