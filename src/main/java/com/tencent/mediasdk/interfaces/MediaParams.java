/*
 * Mutable parameter holders that implement Parameters, each with public fields and defaults that
 * callers set directly.
 */
package com.tencent.mediasdk.interfaces;

/**
 * Parameter holders for the media components.
 */
public class MediaParams {
    public static class CaptureParameter implements Parameters{
	/**
	 * Defaults to 25 frames per second at 640 by 368; toString prints all three values.
	 */
	public int fps=25;// 帧率（视频）
	public int width=640;// 视频宽
	public int height=368;// 视频高
	
	@Override
	public String toString() {
	    return "CaptureParameter{"+
		    "fps="+fps+
		    ", width="+width+
		    ", height="+height+
		    '}';
	}
	
    }
    
    
    public static class FlagParams implements Parameters{
	public boolean enabled = false;
	public int level = 0;

    }


    public static class ToggleParams implements Parameters{
	public boolean enabled = false;

    }


    /**
     * Defaults to 48000 Hz stereo at 16 bits per sample with no timestamp offset.
     */
    public static class AudioParams implements Parameters{
	public int sampleRate = 48000;
	public int channelCount = 2;
	public int bitsPerSample = 16;
	public long timestampOffset = 0;

    }


    public static class StreamParams implements Parameters{
	/**
	 * Stays null until assigned; the three time fields below default to 0.
	 */
	public StreamMetadata metadata;
	public long startTimeMs, endTimeMs, durationMs;
	public boolean isLooping = false;

    }

}
