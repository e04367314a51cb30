/*
 * Declares the native entry points of the audio engine and loads its two shared libraries when the
 * class initializes. Every method is a static native with no Java body. `NativeMethod` forwards
 * most of them, while the MusicDub group is not forwarded by that class. The class cannot be used
 * until both libraries have loaded.
 */
package com.qq.qtx.jni;

import com.qq.qtx.EngRunInfoStat;
import com.qq.qtx.INetworkSink;
import com.qq.qtx.ISpeechNotify;
import com.qq.qtx.MusicDecoder;
import com.tencent.mediasdk.interfaces.Transformer;

public class NativeMethodJNI {
    static {
        try
        {
            System.loadLibrary("TRAE_QT");
            System.loadLibrary("AudioEngine");
        }
        catch (UnsatisfiedLinkError e)
        {
            System.err.println("native code library failed to load TRAE_QT.\n" + e);
            // A failed load ends the whole process with status 1 rather than throwing to the
            // caller.
            System.exit(1);
        }
    }

    /**
     * Each declaration must match a function exported or registered by the loaded libraries. A
     * missing one raises `UnsatisfiedLinkError` when first called, not at load time.
     */
    public final static native void start_process(int size);
    public final static native void stop_process(int size, int size2);
    public final static native void java_rec(byte data[], int size);
    public final static native int java_render(byte data[], int type, int size);
    public final static native void Start(int type);
    public final static native void Stop();
    public final static native void ModeChange(int type);
    public final static native void ForceAudioTrack();
    public final static native void InitEngine();
    public final static native void UnInitEngine();
    public final static native void LoadModule();
    public final static native void UnloadModule();
    public final static native void EnableAEC(boolean bEnable);
    public final static native void EnableNS(boolean bEnable);
    public final static native void EnableVAD(boolean bEnable);
    public final static native void EnableLoopRender(boolean bEnable);
    public final static native void PlayTestingAudio(byte[] pBuf, int nVolume);
    public final static native void StopTestingAudio();
    public final static native void EnableMic(boolean bEnable);
    public final static native void EnableSpeaker(boolean bEnable);
    public final static native int ReceiveEOS(long u32UserID, short u16SequenceNumber);
    public final static native int ReceiveNetPacket(byte[] pbBuffer, int u32BufferLen, long u32BufferOffset, long u32UserID, short u16SequenceNumber, int u8PayloadType);
    public final static native int SetJitterDelay(int mindelay, int maxdelay, int timerInterval);
    public final static native int SetUserID(long userid);
    public final static native int SetNetworkSink(INetworkSink sink);
    public final static native int SetSpeechNotify(ISpeechNotify notify);
    public final static native int SetAudioFormat(int u32SamplesPerSec, int u8Channels, boolean bStart);
    public final static native int SetCodec(int codecType, boolean bStart);
    public final static native int SetBitRate(int bitRate, boolean bStart);
    public final static native void Start2();
    public final static native int GetMicLevel();
    public final static native int GetSpeakerLevel();
    /**
     * The native side may write results into `pdwOutData`. `NativeMethod` always passes a new
     * `int[4]`.
     */
    public final static native int Invoke(int dwCmdID, int dwParam1, int dwParam2, int[] pdwOutData);
    public final static native int ResetRunInfoStat();
    public final static native EngRunInfoStat GetRunInfoStat();
    public final static native int GetMicVolume();
    public final static native void EnableAGC(boolean bEnable);
    public final static native void EnableLog(boolean bEnable);
    public final static native int HookOpensl();
    public final static native int HookOpenslWithCode(byte[] byConfig);
    public final static native int HookOpenSlesDirectWithCode(byte[] byConfig);
    public final static native int HookAudioTrack();
    public final static native int HookAudioTrackWithCode(byte[] byConfig);
    public final static native int HookOpenSlesDirect();

    /**
     * Called by `NativeMethod.SwitchAudioCapSource` with the capture-type constants and fixed
     * values 1 and 3 for the last two arguments.
     */
    public final static native int SetAudioSource(int nSrcType, int channels, int sl_output);
    /**
     * `NativeMethod.SetAudioConfigXML` calls this with type 4001 and the XML string's bytes.
     */
    public final static native int SetAudioXML(int type, byte[] pChar);
    public final static native int SetSpeakMode(int options);
    /**
     * Music-dub controls. `NativeMethod` forwards none of them; its `SetMusicDub` maps to the
     * separate `SetMusicDub` native declared below.
     */
    public final static native int MusicDubOpen(String pwFileName,  String pFileName) ;
    public final static native int MusicDubPlay() ;
    public final static native void MusicDubStop(int nFadeOutTime);
    public final static native int MusicDubGetLength() ;
    public final static native int MusicDubGetTimeStamp() ;
    public final static native int MusicDubSwitch(int nStatue) ;
    public final static native int MusicDubEnableMix(int bEnable) ;
    public final static native void MusicDubEnableLoop(int bEnable) ;
    public final static native void MusicDubSetVolume(float nVolume);
    public final static native void MusicDubSetNotify(Transformer pNotify);
    public final static native int MusicDubSetDecoder(MusicDecoder pDecoder);
    public final static native int SetMusicDub(int nUserID, int nTag,  String szSrc);
    /**
     * Callback targets are typed as `Object`, so the native side alone decides which methods it
     * calls on them.
     */
    public final static native int SetRenderCallBackObject(Object object);
    public final static native int StartRenderCallBack();
    public final static native int StopRenderCallBack();
    public final static native int SetCaptureCallBackObject(Object object);
    public final static native int StartCaptureCallBack();
    public final static native int StopCaptureCallBack();
    public final static native int SetSoftBoost(float setsoftboost);
    public final static native int SetJitterSinkCallback(Object object);
    public final static native int SetLiveMode();
    public final static native int SetAnchorID(long id);
}
