package com.tencent.mediasdk.interfaces;

/**
 * Callbacks of a running session.
 */
public interface SessionListener {

    /**
     * Session's start callback.
     */
    void onStart();

    /**
     * Session's options callback.
     * 回调告知，会话可以进行参数配置
     */
    void setOptions(Options.DefaultOptions options);

    /**
     * Session's onData callback, here we receive a frame of audio/video/data.
     * 回调获取到的视音频数据
     */
    void onData(Object frame, int type);

    /**
     * Session's onStop callback.
     * 回调告知，会话结束
     */
    void onStop();

    /**
     * Session's event callback.
     */
    void onAVEvent(int event, int errCode);
}
