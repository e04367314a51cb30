/*
 * Fixed constants for the voice module, grouped in nested classes: audio format and codec base,
 * timing intervals, retry limits, pool sizes and thresholds, jitter bounds, processing switches,
 * event names, decoder status codes, device scene values and lifecycle states.
 */
package com.tencent.mediasdk.nowsdk.voice;

/**
 * 公共定义
 *
 */
public final class CommonProfile
{
	/**
	 * Media
	 * 
	 *
	 */
	public final class Media
	{
		/**
		 * DeviceMgr passes Samplerate and Stereo to setAudioFormat, which picks its 48000 Hz
		 * two-channel branch.
		 */
		public static final int Samplerate = 48000;
		/**
		 * Base codec id; DeviceMgr.setAudioFormat adds 0, 4 or 6 to it by format, for example 4102
		 * + 4 = 4106 for 48 kHz stereo.
		 */
		public static final int AACplus = 4102;
		public static final int Stereo = 2;
	}

	/**
	 * 时间间隔配置
	 * 
	 *
	 */
	public class TimeIntervalConfigure
	{
		public static final long DefaultSyncInterval = 25;
		public static final long heartbeatTimeInterval = 10000;
		public static final long defaultHttpchannelTimeout = 9000;
		public static final long defaultHttpChannelTimeoutCheckInterval = 1000;
	}

	/**
	 * 异常配置
	 * 
	 *
	 */
	public class ExceptionConfigure
	{
		public static final long maxOfHeartbeatNumbers = 10;
		public static final long maxOfReconnectNumbers = 20;
	}

	/**
	 * 线程池控制
	 * 
	 *
	 */
	public class PoolConfigure
	{
		public static final int JitterCapacitySize = 450;
		public static final int RenderCapacitySize = 10;
		public static final int Jitterthreshold = 40;
		public static final int Renderthreshold = 1;
		public static final int DefaultConsumeInterval = 40;
		public static final int DefaultDecodeInterval = 0;
	}

	/**
	 * Jitter
	 * 
	 *
	 */
	public final class Jitter
	{
		/**
		 * DeviceMgr passes these to NativeMethod.SetJitterDelay in the order default, min, max;
		 * the default equals the minimum, 400.
		 */
		public static final int minValueofJitter = 400;
		public static final int maxValueofJitter = 1200;
		public static final int defValueofJitter = 400;
	}

	public class ContextConfigure
	{
		/**
		 * DeviceMgr.init passes each flag to its matching NativeMethod Enable call; only NS and
		 * AGC are on.
		 */
		public static final boolean EnabledAEC = false;
		public static final boolean EnabledNS = true;
		public static final boolean EnabledVAD = false;
		public static final boolean EnabledAGC = true;
	}

	public class eventDescription
	{
		public static final String event_http_channel_timeout = "event.channel.timeout";
		public static final String event_voice_heartbeat_timeout = "event.heartbeat.timeout";
		public static final String event_voice_joinroom_timeout = "event.joinroom.timeout";
	}

	/**
	 * avcDecoderStatus
	 * 
	 *
	 */
	public class avcDecoderStatus
	{
		public static final int status_err = -1;
		public static final int status_success = 1;
		public static final int status_no_picture = -2;
		public static final int status_not_suport = -5;
	}

    public class deviceConfigure
    {
        /**
         * AudioReceiverForNow.init passes Senser and Nettype to DeviceMgr.setEnv; Anonymous is the
         * native user id set when a stream starts.
         */
        public static final int Senser = 3;
        public static final int Nettype = 3;
        public static final int Anonymous = 700;
    }

	public class status
	{
		public static final int init = -1;
		public static final int start = 0;
		public static final int pause = 1;
		public static final int stop = 2;
	}
}
