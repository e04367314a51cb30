/*
 * Wraps the native audio engine in one shared object. Callers get it through GetInstance, mark it
 * ready with Initial, then Start and Stop capture and playback. Nearly every other method forwards
 * its arguments to the matching NativeMethod call. The only state held in Java is the two flags,
 * and isInitial gates Invoke and Uninitial, so Invoke does nothing until Initial has run and again
 * after Uninitial. Most switches drop the native result and report 0, while the receive, record,
 * callback and hook methods pass the native return value straight back.
 */
package com.qq.qtx;

import android.content.Context;

import com.qq.qtx.jni.NativeMethod;
import com.tencent.mediasdk.nowsdk.voice.DeviceMgr;

final public class AudioEngine {

    static private AudioEngine audioEngine = null;
    private static final String tag = "AudioEngine";
    public static final int PACKET_NORMAL = 0;
    public static final int PACKET_RESEND = 1;
    public static final int PACKET_RECORD = 2;
    
    /**
     * Creates the instance on the first call and returns that same one afterwards; the private
     * constructor leaves this as the only way to get it.
     */
    static public AudioEngine GetInstance()
    {
        if(audioEngine == null)
            audioEngine = new AudioEngine();
        return audioEngine;
    }
    
    private AudioEngine()
    {
    	isStarted = false;
    	isInitial = false;
    }
    private boolean isStarted;
	/**
	 * Volatile, so a value written by Initial or Uninitial on one thread is seen by isEngineReady
	 * and Invoke on another.
	 */
	private volatile boolean isInitial;
    public boolean isEngineReady()
    {
    	return isInitial;
    }
       
    //初始化
    public int Initial(Context context, int sampleRate, int channel_num)
    {
    	// Touches the DeviceMgr singleton before the flag is set; Initial has no failure path and
    	// returns 0 every time.
    	DeviceMgr.instance();
    	
        isInitial = true;
        return 0;
    }

    //反初始化
    public int Uninitial()
    {
    	// Guarded so that calling Uninitial twice, or before Initial, makes no native Stop call.
    	if (isInitial) {
    		Stop();
    		isInitial = false;
    	}
    	return 0;
    }
    
    public int Start()
    {
    	// The engine is started before the mic is enabled; Stop reverses this, disabling the mic
    	// before stopping the engine.
    	NativeMethod.Start();
    	NativeMethod.EnableMic(true);

        isStarted = true;
    	return 0;
    }


    public int Stop()
    {
    		NativeMethod.EnableMic(false);
                NativeMethod.Stop();
    	isStarted = false;
    	return 0;
    }

    public int EnableAEC(boolean enable)
    {
    	// Like the other Enable methods, this drops the native result and returns 0.
    	NativeMethod.EnableAEC(enable);
    	return 0;
    }

    public int EnableNS(boolean enable)
    {
    	NativeMethod.EnableNS(enable);
    	return 0;
    }

    public int EnableVAD(boolean enable)
    {
        NativeMethod.EnableVAD(enable);
        return 0;
    }

    public int EnableAGC(boolean enable)
    {
        NativeMethod.EnableAGC(enable);
        return 0;
    }

    public int EnableMic(boolean enable)
    {
        NativeMethod.EnableMic(enable);
        return 0;
    }
    
    public int EnableSpeaker(boolean enable)
    {
        NativeMethod.EnableSpeaker(enable);
        return 0;
    }
    
    public void EnableLoopRender(boolean enable)
    {
    	NativeMethod.EnableLoopRender(enable);
    }
    
    public int PlayTestingAudio(byte[] buf, int len)
    {
        NativeMethod.PlayTestingAudio(buf, len);
        return 0;
    }

    public int StopTestingAudio()
    {
        NativeMethod.StopTestingAudio();
        return 0;
    }

    public int ReceiveEOS(long dwUserID, short wSequence)
    {
        // Unlike the switches above, the native return value is passed back unchanged.
        return NativeMethod.ReceiveEOS(dwUserID, wSequence);
    }
    
    public int ReceiveNetPacket(byte[] netpacket,
                                int header_len, 
                                long dwUserID,
                                long dwTimeStamp, 
                                short wSequence,
                                int flag)
    {
        return NativeMethod.ReceiveNetPacket(netpacket, header_len, dwUserID, dwTimeStamp, wSequence, flag);
    }

    public int SetJitterDelay(int minDelay, int maxDelay, int initDelay)
    {
        return NativeMethod.SetJitterDelay(minDelay, maxDelay, initDelay);
    }
    
    public int SetUserID(long dwUserID)
    {
        return NativeMethod.SetUserID(dwUserID);
    }

    public int RegisterNetworkSink(INetworkSink sink)
    {
        return NativeMethod.SetNetworkSink(sink);    
    }
    
    public int RegisterNotify(ISpeechNotify notify)
    {
        return NativeMethod.SetSpeechNotify(notify);
    }

     //音频采样率和声道设置
    public int SetAudioFormat(int sampleRate, int channel_num)
    {
        // Only three sample-rate/channel pairs are acted on: 8000 Hz mono, 16000 Hz mono and 48000
        // Hz stereo, and each one sets the format and then a codec id. Any other pair, such as
        // 44100 Hz stereo, makes no native call yet still returns 0.
        if(8000 == sampleRate && 1 == channel_num)
        {
            NativeMethod.SetAudioFormat(sampleRate, channel_num, false);
            NativeMethod.SetCodec(0x100c, true);
        }
        else if(16000 == sampleRate && 1 == channel_num)
        {
            NativeMethod.SetAudioFormat(sampleRate, channel_num, false);    
            NativeMethod.SetCodec(0x1006, true);
        }
        
        // This is a separate if rather than an else-if, but its condition cannot match when either
        // mono branch did, so at most one branch runs.
        if(48000 == sampleRate && 2 == channel_num)
        {
            NativeMethod.SetAudioFormat(sampleRate, channel_num, false);
            NativeMethod.SetCodec(0x100a, true);
            // Only the stereo case sets an explicit bitrate, 64000.
            NativeMethod.SetBitrate(64000, true);
        }

        return 0;
    }
    
    /**
     * 引擎杂项参数接口
     * @param nCode [输入] 操作码
     * @param param1 [输入] 参数1
     * @param param2 [输入] 参数2
     * @param subData [输入/输出] 特殊结构，按nCode 对应的说明
     * @return
     */
     public int Invoke(int nCode, int param1, int param2, int[] subData)
     {
         // Before Initial or after Uninitial, returns 0 without reaching the native side and
         // leaves subData untouched.
         return isInitial?NativeMethod.Invoke(nCode, param1, param2, subData):0;
     }


	 public int GetMicVolume()
	 {
     	return NativeMethod.GetMicVolume();
	}

     public int StartRecordMic(int nLen)
     {
     	return NativeMethod.StartRecordMic(nLen);
     }

     public int StopRecordMic()
     {
     	return NativeMethod.StopRecordMic();
     }
	public int PlayRecordData(byte[] buf, int len, long dwUserID,
			long dwTimeStamp, short wSequence) {
		return NativeMethod.PlayRecordData(buf, len, dwUserID, dwTimeStamp, wSequence);
	}

	public int StopRecordData() {
		return NativeMethod.StopRecordData();
	}

	public int CancelRecMode() {
		return NativeMethod.CancelRecMode();
	}

	/**
	 * 
	 * @param nMode 
	 * 0：听筒状态，没有耳机接入状态
     * 1：扬声器状态
	 * @return
	 */
	public int SetSpeakMode(int nMode) {
		return NativeMethod.SetSpeakMode(nMode);
	}
	
	/**
	 * 获取运行时状态参数
	 */
	public EngRunInfoStat GetRunInfoStat()
	{
		// The object comes straight from the native call with no check here.
		return NativeMethod.GetRunInfoStat();
	}
     
    /**
	  * 重置运行时状态参数
	  */
	 public int ResetRunInfoStat()
	 {
		return NativeMethod.ResetRunInfoStat();
	 }
    
    public int SetAudioConfigXML(String szXmlConfig)
    {
        return NativeMethod.SetAudioConfigXML(szXmlConfig);
    }
    public int SetScene(int nEventMode, int nEventParam)
    {
    	return NativeMethod.SetScene(nEventMode, nEventParam);
    }
    public int SetMusicDub(int nLocalDub, int nRemoteDub, String szMusicFile)
    {
    	return NativeMethod.SetMusicDub(nLocalDub, nRemoteDub, szMusicFile);
    }
    public int SetSoftBoost(float fBoost)
    {
    	return NativeMethod.SetSoftBoost(fBoost);
    }
    public int SetRenderCallBackObject(Object callBack)
    {
    	return NativeMethod.SetRenderCallBackObject(callBack);
    }
    public int StartRenderCallBack()
    {
    	return NativeMethod.StartRenderCallBack();
    }
    public int StopRenderCallBack()
    {
    	return NativeMethod.StopRenderCallBack();
    }    

    public int SetCaptureCallBackObject(Object callBack)
    {
    	return NativeMethod.SetCaptureCallBackObject(callBack);
    }
    public int StartCaptureCallBack()
    {
    	return NativeMethod.StartCaptureCallBack();
    }
    public int StopCaptureCallBack()
    {
    	return NativeMethod.StopCaptureCallBack();
    }    
    
	/**
	 * The static methods from here on need no instance and do not look at isInitial.
	 */
	public static void EnableLog(boolean enable)
	{
		NativeMethod.EnableLog(enable);
	}
    public static int HookOpensl()
    {
    	return NativeMethod.HookOpensl();
    }
    public static int HookOpenslWithCode(byte[] buf)
    {
    	return NativeMethod.HookOpenslWithCode(buf);
    }
    public static int HookOpenSlesDirectWithCode(byte[] buf)
    {
    	return NativeMethod.HookOpenSlesDirectWithCode(buf);
    }
    public static int HookAudioTrack()
    {
    	return NativeMethod.HookAudioTrack();
    }
    public static int HookOpenSles_DirectWithCode()
    {
    	return NativeMethod.HookOpenSles_DirectWithCode();
    }
    public static int HookAudioTrackWithCode(byte[] buf)
    {
    	return NativeMethod.HookAudioTrackWithCode(buf);
    }

}
