/*
 * Callback for each TextureVideoView state change, with an extra code.
 */
package com.tencent.misc.widget;

/**
 * Player state changes of TextureVideoView (its STATE_* values).
 */
public interface OnStateChangeListener {
    void onStateChanged(int state, int extra);
}
