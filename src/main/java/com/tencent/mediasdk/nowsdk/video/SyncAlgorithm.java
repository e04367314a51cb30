/*
 * A thin Java front end to the native library "nowsync". Each public method forwards its arguments
 * unchanged to a matching private native method and returns that method's int result as is. The
 * static block loads the library when the class is first initialized, before any instance call can
 * reach native code. The listener setters hand VideoSink, AudioSink and LogSink objects to the
 * native side. getAVSyncData and getAVInfo pass the caller's objects straight through.
 */
package com.tencent.mediasdk.nowsdk.video;

import com.tencent.mediasdk.nowsdk.common.AudioSink;
import com.tencent.mediasdk.nowsdk.common.LogSink;
import com.tencent.mediasdk.nowsdk.common.VideoSink;
import com.tencent.mediasdk.nowsdk.common.avinfo;
import com.tencent.mediasdk.nowsdk.common.avinterData;

public class SyncAlgorithm {
	
	static{
		try{
			System.loadLibrary("nowsync");
		}catch(Exception e1){
			// If an Exception is caught here, its message goes to standard error and class
			// initialization carries on.
			System.err.println("native code library failed to load nowsync.\n" + e1);
		}
	}
	 
	
	 
	 public int setOnVideosyncAlgorithmListener(VideoSink listener)
	   {
	    return native_setOnVideosyncAlgorithmListener(listener);
	   }

	   public int setOnAudiosyncAlgorithmListener(AudioSink listener)
	   {
	    return native_setOnAudiosyncAlgorithmListener(listener);
	   }
	   
	   public int setOnLogListener(LogSink listener)
	   {
	    return native_setOnLogListener(listener);
	   }
	   
	   //Init video
	   
	   public int InitVideo(long vpre){
	     // vpre is forwarded as is, with no range check on the Java side.
	     return native_InitVideo(vpre);
	   }
	   
	  
	   
	   public int ClearVideo(){
	     return native_ClearVideo();
	   }
	   
	   //Init audio
	   public int InitAudio(long applyms){
	     return native_InitAudio(applyms);
	   }
	   
	   
	   public int ClearAudio(){
	     return native_ClearAudio();
	   }
	   
	   
	   public int AnchorPause(){
	     return native_AnchorPause();
	   }
	   
	   //do av sync
	   public int ShowNextFrame(long currentms,long lastvideopts){
	     return native_ShowNextFrame(currentms,lastvideopts);
	   }
	   
	   //FOR video come
	   public int OnVideoDataCome(boolean isreset,long timedelta,long ftime,boolean isFrameAvalible){
	     // Both flags and both times go through untouched; any meaning of isreset or
	     // isFrameAvalible is decided in native code.
	     return native_OnVideoDataCome(isreset,timedelta,ftime,isFrameAvalible);
	   }
	   
	   //For audio call back
	   public int OnAudioCallBack(int rate,int channels,int byprow,int packsize,int pts){
	     // All five audio parameters, pts included, are ints here, while the video calls use long
	     // times.
	     return native_OnAudioCallBack(rate,channels,byprow,packsize,pts);
	   }
	   
	   
	   public int SyncTimer(boolean run){
	     return native_SyncTimer(run);
	   }
	   
	  
	   public int Create(){
	     // If native_create throws an Exception, the stack trace is printed and Create returns
	     // this 0; otherwise it returns the native result.
	     int ret = 0;
	     try{
	    	 ret = native_create();
	     }catch(Exception e1){
	    	 e1.printStackTrace();
	     }
	     return ret;
	   }
	   public int Release(){
	     return native_release();
	   }
	   
	   
	   public int getAVSyncData(avinterData info){
	    // The caller owns the avinterData object, and it is passed to native code as is, so any
	    // values the native side sets appear in that same object.
	    return this.native_getAVSyncData(info);
	   }
	   
	   public int getAVInfo(avinfo info){
		 return this.native_getAVInfo(info);
	   }
	   
	   /**
	    * Under default JNI lookup these declarations are matched by package, class and method
	    * name, so renaming them or moving the class breaks the native binding.
	    */
	   private native int native_getAVInfo(avinfo info);
	   private native int native_setOnVideosyncAlgorithmListener(VideoSink listener);
	   private native int native_setOnAudiosyncAlgorithmListener(AudioSink listener);
	   private native int native_InitVideo(long vpre);
	   private native int native_ClearVideo();
	   private native int native_InitAudio(long applyms);
	   private native int native_ClearAudio();
	   private native int native_AnchorPause();
	   private native int native_ShowNextFrame(long currentms,long lastvideopts);
	   private native int native_OnVideoDataCome(boolean isreset,long timedelta,long ftime,boolean isFrameAvalible);
	   private native int native_OnAudioCallBack(int rate,int channels,int byprow,int packsize,int pts);
	   private native int native_SyncTimer(boolean run);
	   private native int native_release();
	   private native int native_create();
	   private native int native_getAVSyncData(avinterData info);
	   private native int native_setOnLogListener(LogSink listener);

}
