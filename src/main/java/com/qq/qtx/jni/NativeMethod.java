/*
 * Wraps the native audio engine in `NativeMethodJNI` behind static Java methods, and tracks which
 * capture source is active. Most methods only forward their arguments, and many log a warning
 * under one tag first. Recording helpers send fixed command IDs through `Invoke`. Capture state is
 * held in two static fields shared by `SwitchAudioCapSource`, `EnableMic` and `EnableRecorder`.
 * Switching the source turns the mic off, changes the native source, then turns the mic back on,
 * so a Java-side `AudioRecorder` exists only while the source is `AudCapJAVAToJni` and the mic is
 * enabled.
 */
package com.qq.qtx.jni;

import com.qq.qtx.EngRunInfoStat;
import com.qq.qtx.INetworkSink;
import com.qq.qtx.ISpeechNotify;
import com.tencent.mediasdk.common.Logger2;
import com.tencent.mediasdk.nowsdk.common.AudioRecorder;

public class NativeMethod {
    
    /**
     * Capture-source IDs. They are stored in `mCurrCapType` and passed as the first argument of
     * native `SetAudioSource`. Only `AudCapJAVAToJni` makes this class create and run a Java
     * `AudioRecorder`.
     */
    public static final int AudCapJAVA = 0;
    public static final int AudCapOpenSl = 1;
    public static final int AudCapJAVAToJni = 2;

    /**
     * Payload-type values for the last argument of `ReceiveNetPacket`. `PlayRecordData` supplies
     * `PACKET_RECORD`.
     */
    public static final int PACKET_NORMAL = 0;
    public static final int PACKET_RESEND = 1;
    public static final int PACKET_RECORD = 2;

    /**
     * Tag for every `Logger2.warn` call in this class, read through `getName`.
     */
    private static final String strName               = "AVTrace|NativeMethod|QTNative";

    private static String getName(){ return strName;}

    public static void start_process(int size)
    { NativeMethodJNI.start_process(size); }

    public static void stop_process(int size, int size2)
    { NativeMethodJNI.stop_process(size, size2);  }

    public static void java_rec(byte data[], int size)
    { NativeMethodJNI.java_rec(data, size); }

    public static int java_render(byte data[], int type, int size)
    { return NativeMethodJNI.java_render(data, type, size); }

    /**
     * Overloaded with the no-argument `Start()` below, which calls the separate native `Start2`
     * rather than this `Start(int)` entry.
     */
    public static void Start(int type)
    { NativeMethodJNI.Start(type); }

    public static void Stop()
    { NativeMethodJNI.Stop(); }

    public static void ModeChange(int type)
    { NativeMethodJNI.ModeChange(type); }

    public static void ForceAudioTrack()
    { NativeMethodJNI.ForceAudioTrack(); }

    public static void InitEngine()
    {  Logger2.warn(getName(), "InitEngine"); NativeMethodJNI.InitEngine();  }

    public static void UnInitEngine() {  Logger2.warn(getName(), "UnInitEngine"); NativeMethodJNI.UnInitEngine(); }

    public static void LoadModule()
    {  Logger2.warn(getName(), "LoadModule"); NativeMethodJNI.LoadModule();  }

    public static void UnloadModule()
    {  Logger2.warn(getName(), "UnloadModule"); NativeMethodJNI.UnloadModule(); }

    public static void EnableAEC(boolean bEnable)
    {
    }

    public static void EnableNS(boolean bEnable)
    { NativeMethodJNI.EnableNS(bEnable); }

    public static void EnableVAD(boolean bEnable)
    { NativeMethodJNI.EnableVAD(bEnable); }

    public static void EnableLoopRender(boolean bEnable)
    {  Logger2.warn(getName(), "EnableLoopRender"); NativeMethodJNI.EnableLoopRender(bEnable); }

    public static void PlayTestingAudio(byte[] b, int size)
    { NativeMethodJNI.PlayTestingAudio(b, size); }

    public static void StopTestingAudio()
    { NativeMethodJNI.StopTestingAudio(); }

    /**
     * Toggles the native mic first, then calls `EnableRecorder`, which acts only when the capture
     * type is `AudCapJAVAToJni`. This makes `EnableMic` the one path that starts or stops the Java
     * recorder, and `SwitchAudioCapSource` relies on it.
     */
    public static void EnableMic(boolean bEnable)
    { Logger2.warn(getName(), "EnableMic");  NativeMethodJNI.EnableMic(bEnable); EnableRecorder(bEnable);}

    public static void EnableSpeaker(boolean bEnable)
    { Logger2.warn(getName(), "EnableSpeaker");  NativeMethodJNI.EnableSpeaker(bEnable); }

    public static int ReceiveEOS(long u32UserID, short u16SequenceNumber)
    { return NativeMethodJNI.ReceiveEOS(u32UserID, u16SequenceNumber);}

    /**
     * Goes into the same native `java_rec` entry as the `java_rec` wrapper above, with `timestamp`
     * passed as its second argument.
     */
    public static void PushPCMToJniPack(byte[] pcmDataBuffer, int timestamp)
    { NativeMethodJNI.java_rec(pcmDataBuffer, timestamp); }

    public static int ReceiveNetPacket(byte[] pbBuffer, int u32BufferLen, long u32BufferOffset, long u32UserID, short u16SequenceNumber, int u8PayloadType){
        return NativeMethodJNI.ReceiveNetPacket(pbBuffer, u32BufferLen, u32BufferOffset, u32UserID, u16SequenceNumber, u8PayloadType);
    }

    public static int SetJitterDelay(int mindelay, int maxdelay, int timerInterval){
        Logger2.warn(getName(), "SetJitterDelay");
        return NativeMethodJNI.SetJitterDelay(mindelay, maxdelay, timerInterval);
    }
    
    public static int SetUserID(long userid){
        Logger2.warn(getName(), "SetUserID");
        return NativeMethodJNI.SetUserID(userid);
    }

    public static int SetNetworkSink(INetworkSink sink){
        return NativeMethodJNI.SetNetworkSink(sink);
    }

    public static int SetSpeechNotify(ISpeechNotify notify){
        return NativeMethodJNI.SetSpeechNotify(notify);
    }
    
    public static int SetAudioFormat(int u32SamplesPerSec, int u8Channels, boolean bStart)
    { Logger2.warn(getName(), "SetAudioFormat");  return NativeMethodJNI.SetAudioFormat(u32SamplesPerSec, u8Channels, bStart);}

    public static int SetCodec(int codecType, boolean bStart)
    { Logger2.warn(getName(), "SetCodec");  return NativeMethodJNI.SetCodec(codecType, bStart);}
    
    public static int SetBitrate(int bitRate, boolean bStart)
    { Logger2.warn(getName(), "SetBitrate"); return NativeMethodJNI.SetBitRate(bitRate, bStart); }
    
    /**
     * Logs, then calls native `Start2`, a different entry from `Start(int)`.
     */
    public static void Start()
    {  Logger2.warn(getName(), "Start"); NativeMethodJNI.Start2(); }

    public static int GetMicLevel()
    { return NativeMethodJNI.GetMicLevel(); }

    public static int GetSpeakerLevel()
    { return NativeMethodJNI.GetSpeakerLevel(); }

    public static int Invoke(int dwCmdID, int dwParam1, int dwParam2, int[] pdwOutData)
    { return NativeMethodJNI.Invoke(dwCmdID, dwParam1, dwParam2, pdwOutData); }

    public static int GetMicVolume()
    { return NativeMethodJNI.GetMicVolume(); }

    public static void EnableAGC(boolean bEnable)
    { NativeMethodJNI.EnableAGC(bEnable); }

    public static void EnableLog(boolean bEnable)
    { NativeMethodJNI.EnableLog(bEnable); }

    public static int HookOpensl() {
        return NativeMethodJNI.HookOpensl();
    }
    
    public static int HookOpenslWithCode(byte[] byConfig) {
        return NativeMethodJNI.HookOpenslWithCode(byConfig);
    }
    
    public static int HookOpenSlesDirectWithCode(byte[] byConfig) {
        return NativeMethodJNI.HookOpenSlesDirectWithCode(byConfig);
    }
    
    public static int HookAudioTrack() {
        return NativeMethodJNI.HookAudioTrack();
    }
    
    public static int HookAudioTrackWithCode(byte[] byConfig) {
        return NativeMethodJNI.HookAudioTrackWithCode(byConfig);
    }

    public static int HookOpenSles_DirectWithCode() {
        return NativeMethodJNI.HookOpenSlesDirect();
    }

    
    /**
     * Recording helpers issue fixed command IDs through native `Invoke`. The fresh four-element
     * output array is dropped afterwards, so callers see only the int result.
     */
    public static int StartRecordMic(int channels) {
        return NativeMethodJNI.Invoke(3000, channels, 0, new int[4]);
    }

    public static int StopRecordMic() {
        return NativeMethodJNI.Invoke(3001, 0, 0, new int[4]);
    }

    /**
     * Routes through `ReceiveNetPacket` with `PACKET_RECORD` as the payload type. `sessionid`,
     * `magic` and `timestamp` fill the offset, user-ID and sequence-number slots in that order.
     */
    public static int PlayRecordData(byte[] data, int datalen, long sessionid, long magic, short timestamp){
         return NativeMethodJNI.ReceiveNetPacket(data, datalen, sessionid, magic, timestamp, PACKET_RECORD);
    }

    public static int StopRecordData() {
        return NativeMethodJNI.Invoke(3004, 0, 0, new int[4]);
    }

    public static int CancelRecMode(){
        return NativeMethodJNI.Invoke(3005, 0, 0, new int[4]);
    }

    public static int SetSpeakMode(int options) {
        return NativeMethodJNI.SetSpeakMode(options);
    }

    public static EngRunInfoStat GetRunInfoStat() {
        return NativeMethodJNI.GetRunInfoStat();
    }

    public static int ResetRunInfoStat() {
        return NativeMethodJNI.ResetRunInfoStat();
    }

    /**
     * `getBytes` uses the platform default charset. A null `pChar` throws `NullPointerException`
     * before the native call.
     */
    public static int SetAudioConfigXML(String pChar)
    { return NativeMethodJNI.SetAudioXML(4001, pChar.getBytes()); }
    
    /**
     * Unlike the recording helpers, this goes through the `Invoke` wrapper, with `aec` and
     * `jitter` as its two parameters.
     */
    public static int SetScene(int aec, int jitter){
        return Invoke(4002, aec, jitter, new int[4]);
    }

    public static int SetMusicDub(int nUserID, int nTag,  String szSrc)
    {  Logger2.warn(getName(), "SetMusicDub"); return NativeMethodJNI.SetMusicDub(nUserID, nTag,  szSrc); }

    public static int SetRenderCallBackObject(Object object)
    { Logger2.warn(getName(), "SetRenderCallBackObject"); return NativeMethodJNI.SetRenderCallBackObject(object);}

    public static int StartRenderCallBack()
    { Logger2.warn(getName(), "StartRenderCallBack"); return NativeMethodJNI.StartRenderCallBack(); }

    public static int StopRenderCallBack()
    { Logger2.warn(getName(), "StopRenderCallBack"); return NativeMethodJNI.StopRenderCallBack(); }

    public static int SetCaptureCallBackObject(Object object)
    { Logger2.warn(getName(), "SetCaptureCallBackObject"); return NativeMethodJNI.SetCaptureCallBackObject(object);}

    public static int StartCaptureCallBack()
    { Logger2.warn(getName(), "StartCaptureCallBack"); return NativeMethodJNI.StartCaptureCallBack(); }

    public static int StopCaptureCallBack()
    { Logger2.warn(getName(), "StopCaptureCallBack"); return NativeMethodJNI.StopCaptureCallBack(); }

    public static int SetSoftBoost(float setsoftboost)
    { return NativeMethodJNI.SetSoftBoost(setsoftboost); }

    public static int SetJitterSinkCallback(Object object)
    { Logger2.warn(getName(), "SetJitterSinkCallback"); return NativeMethodJNI.SetJitterSinkCallback(object); }

    public static int SetLiveMode()
    { Logger2.warn(getName(), "SetLiveMode"); return NativeMethodJNI.SetLiveMode(); }

    public static int SetAnchorID(long anchorID)
    { NativeMethodJNI.SetAnchorID(anchorID); return 0;}
    /**
     * Starts as `AudCapOpenSl` and changes only in `SwitchAudioCapSource`. `mAudioRecorder` is
     * non-null only while the Java capture path is running.
     */
    private static int mCurrCapType = AudCapOpenSl;
    private static AudioRecorder mAudioRecorder;

    /**
     * Returns 0 and does nothing when `nSrcType` equals the current type. Otherwise it returns the
     * native `SetAudioSource` result. Example: switching from 1 to 2 leaves no recorder to
     * release, sets source 2, and then `EnableMic(true)` creates and starts a new `AudioRecorder`.
     */
    public static int SwitchAudioCapSource(int nSrcType){
        try {
            if (mCurrCapType != nSrcType) {
                // Must run before `mCurrCapType` changes. `EnableRecorder` reads the old type
                // here, so an outgoing `AudCapJAVAToJni` recorder is stopped and released.
                EnableMic(false);
                mCurrCapType = nSrcType;

                // Drops any recorder still held when the new source does not use the Java path.
                // That way no stale recorder survives the switch.
                if (mCurrCapType != AudCapJAVAToJni && mAudioRecorder != null) {
                    mAudioRecorder.StopTalk();
                    mAudioRecorder.Release();
                    mAudioRecorder = null;
                }

                int ret = NativeMethodJNI.SetAudioSource(mCurrCapType, 1, 3);
                // Re-enabling after the type change lets `EnableRecorder` start a recorder if the
                // new type is `AudCapJAVAToJni`.
                EnableMic(true);
                return ret;
            }
        }catch (Exception e){ return 0;}
        return 0;
    }
    
    public static int getCapType(){
        return mCurrCapType;
    }
    /**
     * Acts only for `AudCapJAVAToJni`. Enabling always builds a fresh recorder, and disabling
     * stops and releases it. Either way at most one recorder is held.
     */
    private static void EnableRecorder(boolean bEnable) {
        // Reads the type once, so the branch uses the value current at entry.
        int t = mCurrCapType;
        try {
            if (t == AudCapJAVAToJni) {
                if (bEnable) {
                    // Releases a previous recorder before creating another, so repeated enables do
                    // not leave a started one behind.
                    if (mAudioRecorder != null) {
                        mAudioRecorder.StopTalk();
                        mAudioRecorder.Release();
                        mAudioRecorder = null;
                    }
                    mAudioRecorder = new AudioRecorder();
                    mAudioRecorder.startTalk();
                } else {
                    if (mAudioRecorder != null) {
                        mAudioRecorder.StopTalk();
                        mAudioRecorder.Release();
                        mAudioRecorder = null;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
