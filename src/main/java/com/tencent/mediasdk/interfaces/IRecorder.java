/*
 * Declares recorder modes and a listener that receives events as an integer code plus a message.
 */
package com.tencent.mediasdk.interfaces;

public interface IRecorder{
    public enum RecorderType {
        OffLine,
        Upload,
        Download,
        UpDownLoad;
    }
    
    public static interface RecorderListener {
	public void onEvent(int code, String message);
    }
    
}
