/*
 * A TextureView that stores a hardware-decode switch, off by default, and a playback listener that
 * its owner sets.
 */
package com.tencent.mediasdk.videoplayer.view;

import android.content.Context;
import android.view.TextureView;

import com.tencent.mediasdk.videoplayer.interfaces.IVideoPLayListener;

/**
 * The surface a gift video is shown on, with the decoding mode and the listener for its playback
 * events.
 */
public class VideoPlayerView extends TextureView {
    private boolean mHardwareDecode = false;
    private IVideoPLayListener mPlayListener;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public void setHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
    }

    public void setPlayListener(IVideoPLayListener listener) {
        mPlayListener = listener;
    }
}
