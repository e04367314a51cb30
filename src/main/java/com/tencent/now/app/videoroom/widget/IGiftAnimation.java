/*
 * Single-method callback, implemented by whatever waits on the animation view.
 */
package com.tencent.now.app.videoroom.widget;

/**
 * Told when a gift animation view has finished (or given up) playing.
 */
public interface IGiftAnimation {
    void onAnimationEnd();
}
