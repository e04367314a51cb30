/*
 * Bundles one video session and one audio session, both created in the constructor and returned as
 * the same instances on every getter call. Quality text is read from the AVMonitor singleton's
 * live info.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.interfaces.AudioSession;
import com.tencent.mediasdk.interfaces.MediaSender;
import com.tencent.mediasdk.interfaces.PausableSession;

public class SenderforNow implements MediaSender{
	
	private AudioSession videoSender;
	private PausableSession audioSender;
	
	public SenderforNow()
	{
		videoSender = new VideoSender();
		audioSender = new AudioSender();
		
		
	}

	@Override
	public AudioSession getVideoSender() {
		return videoSender;
	}

	
	public PausableSession getAudioSender(){
		
		return audioSender;
	}
	

	@Override
	public void loadAVConfig() {
		
	}


	@Override
	public String getQualityTips() {
		return AVMonitor.getInstance().LiveInfo().toString();
	}


	@Override
	public QualityParam getQualityParam() {
		// A new QualityParam is built on each call, so callers never share one object.
		QualityParam param = new QualityParam();
		
		
		
		return param;
	}



}
