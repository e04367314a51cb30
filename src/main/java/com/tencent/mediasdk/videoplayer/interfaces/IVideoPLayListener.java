/*
 * Declares callbacks through which a player view reports its video size, start and end, progress
 * and errors.
 */
package com.tencent.mediasdk.videoplayer.interfaces;

/**
 * Playback events of a video player view.
 */
public interface IVideoPLayListener {
    void onVideoSize(int width, int height);

    void onPlayStart();

    void onPlayEnd();

    void onPlayProgress(long progress);

    void onPlayError(int code);
}
