/*
 * Wraps the native player library. The static initializer loads it and computes a decode mode, the
 * constructor reports the hardware decoder color format, and play hands the URL and every tuning
 * constant to nativePlay in one call. Output reaches the app through protected hooks: videoRender
 * forwards frames to the video listener, audioOpen and audioWrite drive an AudioTrack and forward
 * PCM to the audio listener, and onNativeEvent and onNativeLog forward events and log lines.
 * VIDEO_DECODE_MODE and the log listener are static, so every player instance shares them.
 */
package com.tencent.mediasdk.opensdkrtmp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class RtmpPlayer {
	private static final String TAG = "RtmpPlayer";	
	
	// audio buffering
	static final int AUDIO_BUFFERING_MIN_MS = 400;			// 最小的缓冲audio数据时长
	static final int AUDIO_BUFFERING_RECOVERY_MS = 2000;	// 需要缓冲audio时暂停时长
	
	// audio
	static final int AUDIO_CACHE_SKIP_MIN_MS = 3500;			// audio最少缓存的数据大小
	static final int AUDIO_CACHE_SKIP_MAX_MS = 5000;			// audio的缓存的数据超过此大小时进行数据追赶
	static final int AUDIO_CACHE_SKIP_RATE = 11;				// audio数据追赶的速率
	static final int AUDIO_CACHE_SKIP_RECOVERY_MS = 2000;			// 需要进行audio数据追赶时暂停时长
	
	/**
	 * The audio catch-up thresholds rise from 3500 to 5000 to 7000 ms, and the extreme rate of 12
	 * sits one above the normal rate of 11; play passes all of them unchanged to nativePlay.
	 */
	static final int AUDIO_CACHE_EXTRE_MS = 7000;			// audio的缓存的数据超过此大小时进行数据追赶跳帧
	static final int AUDIO_CACHE_EXTRE_SKIP_RATE = 12;			// audio大量数据缓存时，对audio数据进行跳帧追赶的速率
	static final int AUDIO_CACHE_EXTRE_SKIP_RECOVERY_MS = 2000;	// 大量audio数据缓存需要进行跳帧追赶时的暂停时长
	static final int AUDIO_PACKET_CACHE_SIZE = 1023;
	static final int AUDIO_PACKET_MEMPOOL_SIZE = 2 * 1024 * 1024;
	
	// video
	static final int VIDEO_DECODER_SWITCH_TIMEIOUT_FRAMES = 200;	// # frames in video buffer before consideration of decoder switch
	static final int VIDEO_PACKET_CACHE_SIZE = 1023;
	static final int VIDEO_PACKET_MEMPOOL_SIZE = 2 * 1024 * 1024;	
	static final int VIDEO_FRAME_CACHE_SIZE = 15;
		
	// connection
	static final int CONCURRENT_CONNECTION_COUNT = 1;	// 同时解码的连接数
	static final int RTMP_CONN_TIMEOUT_SEC = 20;
	static final int RTMP_SERVER_CACHE_MILLS = 3000;
	
	/**
	 * A bit set of VIDEO_DECODE_MODE_SOFTWARE (1) and VIDEO_DECODE_MODE_HARDWARE (2), so it holds
	 * 1, 2 or 3. Because it is static, setVideoDecodeMode on any instance changes it for all
	 * instances.
	 */
	static int VIDEO_DECODE_MODE;
	
	// video decode mode
	public static final int VIDEO_DECODE_MODE_SOFTWARE = 1;	// 软解码
	public static final int VIDEO_DECODE_MODE_HARDWARE = 2;	// 硬解码
	public static final int VIDEO_DECODE_MODE_AUTO = 3;		// 自动选择软硬解码	
	
	// player event
	public static final int AV_PLAYER_EVENT_BUFFER_FRAMES = 1;
	public static final int AV_PLAYER_EVENT_BUFFER_FRAMES_RECOVERY = 2;		
	public static final int AV_PLAYER_EVENT_SKIP_FRAMES = 3;
	public static final int AV_PLAYER_EVENT_SKIP_FRAEMS_RECOVERY = 4;
	
	/**
	 * The library must load before any native method runs. The mode then becomes 3 (software plus
	 * hardware) when the hardware probe passes, and 1 otherwise.
	 */
	static 
	{
		System.loadLibrary("rtmpplayer");
		VIDEO_DECODE_MODE = VIDEO_DECODE_MODE_SOFTWARE | (hasHwVideoDecoder() ? VIDEO_DECODE_MODE_HARDWARE : 0);
	}
	
    /**
     * Returns false below API 16 or on a device in the hardware list. A color-check model counts
     * only if hasSupportedHwDecoder passes; otherwise API 17 and up uses the same probe, and API
     * 16 alone gives false. The probe can run twice, because isDeviceNeedingColorCheck itself
     * calls it for most listed models.
     */
    public static boolean hasHwVideoDecoder() {
    	boolean hasHwDecoder = false; 
    	if (Build.VERSION.SDK_INT >= 16 && !HwDecoderUtil.isDeviceInHwBlacklist()) { 
    		/* selfAssertedSupport is true when a hardware H.264 decoder reports
    		 * one of the supported color formats */ 
    		boolean selfAssertedSupport;
    		if (HwDecoderUtil.isDeviceNeedingColorCheck() && HwDecoderUtil.hasSupportedHwDecoder()) {
    			// 对有颜色问题的机型，自动认定为不支持，除非其包含supported list中的color format
    			selfAssertedSupport = true;
    		} else if (Build.VERSION.SDK_INT >= 17) { 
    			selfAssertedSupport = HwDecoderUtil.hasSupportedHwDecoder(); 
    		} else {
    			selfAssertedSupport = false;
    		}
    		hasHwDecoder = selfAssertedSupport;
    	}
    	return hasHwDecoder; 
	}
    
	/**
	 * An inner, non-static class, so it can only be created with an enclosing player instance, as
	 * play and setVideoDecodeMode do.
	 */
	public class RtmpPlayerException extends Exception {
		RtmpPlayerException() {
		}
		
		RtmpPlayerException(String detailMessage) {
			super(detailMessage);
		}
	}
	
	native public String nativeGetVersion();
	native public String nativeGetArch();
    native public String nativeDebugInfo();
    native public void test();
    native public int nativeStop();
    
	native private void nativeSetDevicesInfo(String info);
	native private void nativeSetHwDecoderInfo(String info);
	native private int nativePauseVideo(boolean pause);
	native private int nativePauseAudio(boolean pause);
	native private int nativePlay(
					String id,
					String url, 
				    int sdkVersion, 
				    int rtmpConnTimeout, 
				    int rtmpServerCache, 
				    int maxConcurrentConn, 
				    int videoDecodeMode,
				    boolean enableDroppingFrame,
				    int videoSwitchTimeoutFrames,
				    int mempoolAudioSize,
				    int packetCacheAudioSize,
				    int mempoolVideoSize,
				    int packetCacheVideoSize,
				    int frameCacheVideoSize,
				    int audioBufferingMinMs,
				    int audioBufferingRecoveryMs,
				    int audioCacheSkipMinMs,
				    int audioCacheSkipMaxMs,
				    int audioCacheSkipRate,
				    int audioCacheSkipRecoveryMs,
				    int audioCacheExtremeMs,
				    int audioCacheExtremeSkipRate,
				    int audioCacheExtremeSkipRecoveryMs,
				    String logFilePrefix,
				    boolean logFlushEnabled				    
    		);
	
	public static interface RtmpEventListener {
		public void onRtmpEvent(int eventId, int eventType, byte[] msg) ;
	}
	public void setEventListener(RtmpEventListener eventListener) {
		mEventListener = eventListener;
	}
	protected RtmpEventListener mEventListener;	
	
	public static interface VideoStreamListener {
		public void onVideoFrame(ByteBuffer byteBuffer, int stride, int width, int height);
	}
	public void setVideoStreamListener(VideoStreamListener videoStreamListener) {
		mVideoStreamListener = videoStreamListener;
	}
	protected VideoStreamListener mVideoStreamListener;
	
	public static interface AudioStreamListener {
		public void onAudioFrame(ByteBuffer byteBuffer, int size);
		public void onAudioFrame(byte[] bytes, int size);
	}
	public void setAudioStreamListener(AudioStreamListener audioStreamListener) {
		mAudioStreamListener = audioStreamListener;
	}
	protected AudioStreamListener mAudioStreamListener;	    
	
	public static interface NativeLogListener {
		public void onLog(int level, String tag, String log);
	}
	public static void setNativeLogListener(NativeLogListener logListener) {
		mLogListener = logListener;
	}
	protected static NativeLogListener mLogListener;
	
	/**
	 * Every construction enumerates the platform codecs and pushes the chosen color format to
	 * native code, before play can be called.
	 */
	public RtmpPlayer() {
			setHwDecoderInfo();
	}
	
	/**
	 * A hook that does nothing and returns 0; like videoClose, subclasses can override it.
	 */
	protected int videoOpen(int width, int height) {
		return 0;
	}
	
	protected void videoRender(ByteBuffer yuvData, int stride, int width, int height) {
		if(mVideoStreamListener!=null){
			mVideoStreamListener.onVideoFrame(yuvData, stride, width, height);
		}
	}
	
	protected void videoClose() {
	}
	
	protected AudioTrack mAudioTrack;
	/**
	 * Returns 0 on success, or -1 when the AudioTrack fails to initialize, leaving mAudioTrack
	 * null. An existing track is reused as is and keeps its earlier rate and format.
	 */
	protected int audioOpen(int sample_rate, boolean is16Bit, boolean isStereo,
			int desiredFrames) {

		int channelConfig = isStereo ? AudioFormat.CHANNEL_OUT_STEREO
				: AudioFormat.CHANNEL_OUT_MONO;
		int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT
				: AudioFormat.ENCODING_PCM_8BIT;
		// Bytes per frame: stereo 16-bit gives 2 * 2 = 4, and mono 8-bit gives 1.
		int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

		Log.v(TAG, "RtmpPlayer audio: wanted "
				+ (isStereo ? "stereo" : "mono") + " "
				+ (is16Bit ? "16-bit" : "8-bit") + " " + (sample_rate / 1000f)
				+ "kHz, " + desiredFrames + " frames buffer");

		// At least the minimum buffer size in frames
		desiredFrames = Math.max(desiredFrames,
				(AudioTrack.getMinBufferSize(sample_rate, channelConfig,
						audioFormat) + frameSize - 1)
						/ frameSize);

		// The step above turns the minimum size into frames by ceiling division; for example, 3528
		// bytes at 4 bytes per frame gives (3528 + 3) / 4 = 882. desiredFrames is only logged,
		// while the track itself is sized from the 16-bit minimum computed here.
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(sample_rate,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		Log.e(TAG, "desiredFrame size = " + desiredFrames + ",bufferSizeInBytes = " + bufferSizeInBytes);

		if (mAudioTrack == null) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sample_rate,
					channelConfig, audioFormat, bufferSizeInBytes,
					AudioTrack.MODE_STREAM);			
			// Instantiating AudioTrack can "succeed" without an exception
			// and the track may still be invalid

			if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log.e(TAG, "Failed during initialization of Audio Track");
				mAudioTrack = null;
				return -1;
			}

			// Playback starts at once, so later audioWrite calls stream straight to output.
			mAudioTrack.play();
		}

		Log.v(TAG, "audio: got "
				+ ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono")
				+ " "
				+ ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit"
						: "8-bit") + " "
				+ (mAudioTrack.getSampleRate() / 1000f) + "kHz, "
				+ desiredFrames + " frames buffer");
		
		// When audio opens, listeners get a zero-size call with a one-byte array, before any real
		// data.
		if(mAudioStreamListener!=null){
			mAudioStreamListener.onAudioFrame(new byte[1], 0);
		}
		return 0;
	}

	/**
	 * Write failures are printed and swallowed, and the listener still receives the buffer whether
	 * or not a track exists.
	 */
	protected void audioWrite(final byte[] buffer, int size) {
		if (mAudioTrack != null) {	
			try{
				mAudioTrack.write(buffer, 0, size);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(mAudioStreamListener!=null){
			mAudioStreamListener.onAudioFrame(buffer, size);
		}
	}
	
	protected void audioWrite(final ByteBuffer buffer, int size) {
		if (mAudioTrack != null && buffer!=null) {	
			try{
				// This overload takes the byte count second, and its third argument 0 is the
				// platform's blocking write mode.
				mAudioTrack.write(buffer, size, 0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// The listener is called with the buffer even when it is null.
		if(mAudioStreamListener!=null){
			mAudioStreamListener.onAudioFrame(buffer, size);
		}
	}

	/**
	 * Stops, releases and clears the track, so the next audioOpen builds a new one.
	 */
	public void audioClose() {
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
	
	/**
	 * Static, so every player shares the one log listener; with no listener set, native log lines
	 * are dropped.
	 */
	protected static void onNativeLog(int level, final String tag, final String log) {
		if (null != mLogListener) {
			mLogListener.onLog(level, tag, log);
		}
	}
		
	/**
	 * Without a listener, the event is only written to the debug log.
	 */
	protected void onNativeEvent(int event, int msg, byte[] data) {
		if (null != mEventListener) {
			mEventListener.onRtmpEvent(event, msg, data);
		} else {
			Log.d(TAG,"onNativeEvent eventid:" + event + " value:" + msg);
		}
	}
	
	/**
	 * The native return value is discarded.
	 */
	public void pauseAudio(boolean pause) {
		nativePauseAudio(pause);		
	}
	
	public void pauseVideo(boolean pause) {
		nativePauseVideo(pause);		
	}
	
	public void stop() {
		nativeStop();
	}

	/**
	 * Sends "color-format=N;", where N comes from getSupportedColorFormat; for example
	 * "color-format=21;", or "color-format=-1;" when no decoder matches.
	 */
	private void setHwDecoderInfo() {
    	StringBuilder strBuffer = new StringBuilder();
    	int supportedColorFormat = HwDecoderUtil.getSupportedColorFormat();
		strBuffer.append("color-format=").append(supportedColorFormat).append(";");
		nativeSetHwDecoderInfo(strBuffer.toString());
	}
	
    /**
     * Builds semicolon-terminated key=value pairs. With a null context only the five build fields
     * are sent, without DATADIR or LIBDIR.
     */
    public void setDevicesInfo(Context context) {
    	StringBuilder strBuffer = new StringBuilder();
    	
		strBuffer.append("PRODUCT=").append(Build.PRODUCT).append(";");
		strBuffer.append("MODEL=").append(Build.MODEL).append(";");
		strBuffer.append("SDK=").append(Build.VERSION.SDK_INT).append(";");
		strBuffer.append("FINGERPRINT=").append(Build.FINGERPRINT).append(";");
		strBuffer.append("MANUFACTURER=").append(Build.MANUFACTURER).append(";");
		
		if (context != null) {
			ApplicationInfo appInfo = context.getApplicationInfo();
			strBuffer.append("DATADIR=").append(appInfo.dataDir).append(";");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// nativeLibraryDir : full path to the directory where native JNI libraries are stored.
				strBuffer.append("LIBDIR=").append(appInfo.nativeLibraryDir).append(";");
				
			} else {
				// below API level 9, native libraries are in the lib folder under the data directory.
				strBuffer.append("LIBDIR=").append(appInfo.dataDir + "/lib").append(";");
			}
		}
		
		nativeSetDevicesInfo(strBuffer.toString());
	}
    
    /**
     * Mode 3 re-runs the hardware probe and can come out as 1, mode 2 forces hardware without
     * probing, and mode 1 gives software only. A value with neither low bit set, such as 0 or 4,
     * throws. The change applies to later play calls on every instance.
     */
    public void setVideoDecodeMode(final int mode) throws RtmpPlayerException 
    {
		final boolean isSoftware = ((mode & VIDEO_DECODE_MODE_SOFTWARE) == VIDEO_DECODE_MODE_SOFTWARE);
		final boolean isHardware = ((mode & VIDEO_DECODE_MODE_HARDWARE) == VIDEO_DECODE_MODE_HARDWARE);
		
		if (!isSoftware && !isHardware) {
			throw new RtmpPlayerException("invalid video decode mode " + mode);
		}
		
		if (isSoftware && isHardware) {
			VIDEO_DECODE_MODE = VIDEO_DECODE_MODE_SOFTWARE | (RtmpPlayer.hasHwVideoDecoder() ? VIDEO_DECODE_MODE_HARDWARE : 0);
		} else if (isSoftware) {
			VIDEO_DECODE_MODE = VIDEO_DECODE_MODE_SOFTWARE;
		} else {
			VIDEO_DECODE_MODE = VIDEO_DECODE_MODE_HARDWARE;		
		}	
    }
    
	public int play(String id, String url) throws RtmpPlayerException 
	{
		// A null or empty URL throws before any native call.
		if (null == url || url.length() <= 0) {
			throw new RtmpPlayerException("url is null or empty");
		}
		
		String u8Url;
		// Round-trips the URL through UTF-8 bytes. The checked exception can only come from the
		// named-charset String constructor, and it is rethrown as RtmpPlayerException.
		try {
			byte[] bytes = url.getBytes(Charset.forName("utf-8"));
			u8Url = new String(bytes, "utf-8"); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RtmpPlayerException("unsupport url encoding : " + url);
		}
				
		// Fixed on every call: frame dropping off, no log file prefix, log flushing on.
		boolean enableDroppingFrame = false;
		String logFilePrefix = null;
		boolean logFlushEnabled = true;		
			
	    int ret = nativePlay(
	    		id,
	    		u8Url, 
				android.os.Build.VERSION.SDK_INT, 
				RTMP_CONN_TIMEOUT_SEC, 
				RTMP_SERVER_CACHE_MILLS, 
				CONCURRENT_CONNECTION_COUNT, 
				VIDEO_DECODE_MODE,
				enableDroppingFrame,
				VIDEO_DECODER_SWITCH_TIMEIOUT_FRAMES,
				AUDIO_PACKET_MEMPOOL_SIZE,
				AUDIO_PACKET_CACHE_SIZE,
				VIDEO_PACKET_MEMPOOL_SIZE,
				VIDEO_PACKET_CACHE_SIZE,
				VIDEO_FRAME_CACHE_SIZE,				
				AUDIO_BUFFERING_MIN_MS,			
				AUDIO_BUFFERING_RECOVERY_MS,				
				AUDIO_CACHE_SKIP_MIN_MS,
				AUDIO_CACHE_SKIP_MAX_MS,
				AUDIO_CACHE_SKIP_RATE,
				AUDIO_CACHE_SKIP_RECOVERY_MS,
				AUDIO_CACHE_EXTRE_MS,
				AUDIO_CACHE_EXTRE_SKIP_RATE,
	    		AUDIO_CACHE_EXTRE_SKIP_RECOVERY_MS,
				logFilePrefix,		
				logFlushEnabled		    		
	    	);
	    // The native result is returned unchanged; nothing here interprets it.
	    return ret;
	}
}
