/*
 * Holds integer codes only, in three ranges: 1007–1011, 3000–3005 and 4001–4002. The class has no
 * state, and its empty constructor does nothing.
 */
package com.qq.qtx;

public class InvokeCommand {
	public final static int InvokCMD_SetXmlConfig = 4001;
	public final static int InvokCMD_SetScene = 4002;
	   
	public final static int InvokCmd_SyncVideoAudio = 1007;//手动调整视频混音模式，保持音视频同步
    public  final static int InvokCmd_StartPlay = 1008;//开始播放
    public  final static int InvokCmd_StopVideoMode = 1009;//关闭视频模式    
    public  final static int InvokCmd_PAUSE = 1010;//暂停 
    public  final static int InvokCmd_Reduce_Delay = 1011;//缩小视频混音delay
    
    /**
     * The record-mode codes run consecutively from 3000 to 3005.
     */
    public final static int InvokCmd_StartRecMode = 3000;   
    public final static int InvokCmd_StopRecMode = 3001;       
    public final static int InvokCmd_CopyRecDataEnd = 3002;      
    public final static int InvokCmd_PlayRecData = 3003;      
    public final static int InvokCmd_StopPlayRecData = 3004;    
    public final static int InvokCmd_CancelRecMode = 3005;   
    
    public InvokeCommand() {
    }
};
