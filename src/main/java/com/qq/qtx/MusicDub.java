/*
 * Exposes music dubbing as an Extension. init hands a MusicDecoder to native code, and playback is
 * then driven through NativeMethodJNI calls for open, play, stop, mode, volume, loop and mix.
 * Length and timestamp are instead read from that same decoder object directly in Java.
 */
package com.qq.qtx;

import com.qq.qtx.jni.NativeMethodJNI;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.interfaces.Extension;
import com.tencent.mediasdk.interfaces.Transformer;

public class MusicDub implements Extension
{
	private static final String TAG = "MusicDub";
	
	private MusicDecoder m_musicDecoder;
	
	public MusicDub()
	{
		m_musicDecoder = new MusicDecoder(); 
	}
	
	public boolean init()
	{
		// Any exception from the native registration is printed and swallowed, and init reports
		// true either way.
		try
		{
			Logger2.warn(TAG, "MusicDubSetDecoder init");
			NativeMethodJNI.MusicDubSetDecoder(m_musicDecoder);
			Logger2.warn(TAG, "MusicDubSetDecoder init out");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	@Override
	protected void finalize()
	{
		
	}
	

	public boolean open(String originFile, String dubFile)
	{
		Logger2.warn(TAG, "open");
		// Succeeds only when the native call returns 0; the code is logged whatever its value.
		int ret = NativeMethodJNI.MusicDubOpen(originFile, dubFile);
		
		Logger2.warn(TAG,  originFile + "open error code:" + ret);
		return ret == 0;
	}

	public boolean play()
	{
		Logger2.warn(TAG, "play");
		// As with open, true means the native call returned 0.
		int ret = NativeMethodJNI.MusicDubPlay();
		
		Logger2.warn(TAG,  "play error code:" + ret);
		return ret == 0;
	}

	public void stop(int nImmediately)
	{
		Logger2.warn(TAG, "stop music:"+ nImmediately + "in");
		NativeMethodJNI.MusicDubStop(nImmediately);
		Logger2.warn(TAG, "stop out");
	}

	public void pause()
	{
		
	}

	public void replay()
	{
		
	}

	public void switchMode(int nMode) 
	{
		Logger2.warn(TAG, "switchMode in");
		NativeMethodJNI.MusicDubSwitch(nMode);
		Logger2.warn(TAG, "switchMode out");
	}

	public void setVolume(float fVolume) 
	{
		Logger2.warn(TAG, "setVolume in");
		NativeMethodJNI.MusicDubSetVolume(fVolume);
		Logger2.warn(TAG, "setVolume out");
	}

	public void enableLoop(int nLoop) 
	{
		Logger2.warn(TAG, "enableLoop in");
		NativeMethodJNI.MusicDubEnableLoop(nLoop);
		Logger2.warn(TAG, "enableLoop out");
	}

	public int getLength()
	{
		Logger2.warn(TAG, "getLength in");
		// Reads the Java-side decoder rather than the native player, so the result depends on that
		// decoder's open having set its audio information.
		return m_musicDecoder.getLength();
	}

	public int getTimestamp()
	{
		return m_musicDecoder.getTimestamp();
	}

	public void enableMix(int nEnable)
	{
		com.tencent.component.core.log.Logger2.error("enableMix", "native set flag:" + nEnable);
		NativeMethodJNI.MusicDubEnableMix(nEnable);
	}
	
	public void setNotify(Transformer transformer)
	{
		Logger2.warn(TAG, "setNotify");
		NativeMethodJNI.MusicDubSetNotify(transformer);
	}
}
