/*
 * Holds one eagerly created shared instance that owns the native audio engine and hands out fixed
 * device objects: microphone, speaker, camera capture, video render, beauty render, recorder and
 * music dub. Creating it loads the native module, starts the engine in live mode, and applies the
 * processing switches, audio format and jitter delay. stop and start tear down and rebuild the
 * engine without touching the module, while destory also unloads it. setEnv and setOwner pass
 * straight to native calls and return their results.
 */
package com.tencent.mediasdk.nowsdk.voice;

import com.qq.qtx.MusicDub;
import com.qq.qtx.jni.NativeMethod;
import com.tencent.mediasdk.common.recorder.MovieRecorder;
import com.tencent.mediasdk.interfaces.BeautyProcessor;
import com.tencent.mediasdk.interfaces.Extension;
import com.tencent.mediasdk.interfaces.IRecorder;
import com.tencent.mediasdk.interfaces.MediaComponents;
import com.tencent.mediasdk.interfaces.Render;
import com.tencent.mediasdk.interfaces.VideoCapture;
import com.tencent.mediasdk.nowsdk.video.BeautyRender;
import com.tencent.mediasdk.nowsdk.video.CameraCapture;
import com.tencent.mediasdk.nowsdk.video.VideoRender;

public class DeviceMgr implements MediaComponents
{

	/**
	 * Built when the class initializes, so the first instance() call loads and starts the native
	 * engine.
	 */
	private static DeviceMgr thisPtr = new DeviceMgr();
	private final Microphone thisMicrophone = new Microphone();
	private final Speaker thisSpeaker = new Speaker();
	private final VideoCapture thisCapture = new CameraCapture();
	private final Render thisRender = new VideoRender();
	private final BeautyProcessor thisBeautyRender = new BeautyRender();
	private final IRecorder thisRecorder = new MovieRecorder();
	private final Extension thisDub = new MusicDub();

	private DeviceMgr(){
		init();
    }

	public static DeviceMgr instance()
	{
		return thisPtr;
	}

	private void init(){
		// Any Exception during native setup is only printed; the instance still exists even if the
		// engine was not fully set up.
		try
		{
			NativeMethod.LoadModule();
			NativeMethod.SetLiveMode();
			NativeMethod.InitEngine();
			NativeMethod.EnableAEC(CommonProfile.ContextConfigure.EnabledAEC);
			NativeMethod.EnableNS(CommonProfile.ContextConfigure.EnabledNS);
			NativeMethod.EnableVAD(CommonProfile.ContextConfigure.EnabledVAD);
			NativeMethod.EnableAGC(CommonProfile.ContextConfigure.EnabledAGC);

			setAudioFormat(CommonProfile.Media.Samplerate, CommonProfile.Media.Stereo);
			NativeMethod.SetJitterDelay(CommonProfile.Jitter.defValueofJitter, CommonProfile.Jitter.minValueofJitter, CommonProfile.Jitter.maxValueofJitter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Handles only 8000 Hz mono, 16000 Hz mono and 48000 Hz stereo, with codec AACplus+6, AACplus
	 * and AACplus+4; any other pair leaves format and codec unchanged.
	 */
	private void setAudioFormat(int sampleRate, int channelNumber){
		if(8000 == sampleRate && 1 == channelNumber){
			NativeMethod.SetAudioFormat(sampleRate, channelNumber, false);
			NativeMethod.SetCodec(CommonProfile.Media.AACplus + 6, true);
		}
		else if(16000 == sampleRate && 1 == channelNumber){
			NativeMethod.SetAudioFormat(sampleRate, channelNumber, false);
			NativeMethod.SetCodec(CommonProfile.Media.AACplus, true);
		}

		if(48000 == sampleRate && 2 == channelNumber){
			NativeMethod.SetAudioFormat(sampleRate, channelNumber, false);
			NativeMethod.SetCodec(CommonProfile.Media.AACplus + 4 , true);
		}
	}

	public int setEnv(int senser, int nettype){
		return NativeMethod.SetScene(senser, nettype);
	}

	public int setOwner(long uin){
		return NativeMethod.SetUserID(uin);
	}

	/**
	 * Undoes init in reverse: stop, uninit the engine, unload the module; after this, start alone
	 * does not load the module again.
	 */
	public void destory(){
		NativeMethod.Stop();
		NativeMethod.UnInitEngine();
		NativeMethod.UnloadModule();
	}

	/**
	 * Rebuilds the engine after stop, but does not load the module or apply the Enable switches
	 * from init again.
	 */
	public void start(){
		NativeMethod.SetLiveMode();
		NativeMethod.InitEngine();
		setAudioFormat(CommonProfile.Media.Samplerate, CommonProfile.Media.Stereo);
		NativeMethod.SetJitterDelay(CommonProfile.Jitter.defValueofJitter, CommonProfile.Jitter.minValueofJitter, CommonProfile.Jitter.maxValueofJitter);
	}
	public void stop(){
		NativeMethod.Stop();
		NativeMethod.UnInitEngine();
	}
	@Override
	public com.tencent.mediasdk.interfaces.Microphone getMicrophone() {
		return thisMicrophone;
	}

	@Override
	public Speaker getSpeaker() {
		return thisSpeaker;
	}
	@Override
	public VideoCapture getCapture(){
		return thisCapture;
	}

	@Override
	public Render getRender(){
		return thisRender;
	}

	@Override
	public BeautyProcessor getBeautyRender() {
		return thisBeautyRender;
	}

	public IRecorder getRecorder(){
		return thisRecorder;
	}

	public Extension getMusicDub(){
		return thisDub;
	}
}
