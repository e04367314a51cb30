/*
 * Callbacks that signal that the audio or the video stream must reconnect.
 */
package com.tencent.mediasdk.nowsdk.common;

public interface IAVRecconectEvent {
    public void onAudioNeedReConnect();

    public void onVideoNeedReConnect();
}
