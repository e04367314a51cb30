/*
 * Moves a sprite's center along a straight line from a start point to an end point, as the
 * progress step that BaseAnimator.update applies each frame.
 */
package com.tencent.lightsurface.animation;

import android.view.animation.Interpolator;

import com.tencent.lightsurface.sprite.Sprite;

public class TranslateAnimator extends BaseAnimator {
    private int startX, startY;
    private int deltaX, deltaY;

    public TranslateAnimator(int startX, int startY, int endX, int endY, long duration, long delay, Interpolator interpolator) {
        super(duration, delay, interpolator);
        deltaX = endX - startX;
        deltaY = endY - startY;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public void applyProgress(Sprite sprite, float rate) {
        // Start (0,100), end (200,0) and rate 0.25 give center (50, 75); the results are truncated
        // toward zero.
        sprite.centerX = (int) (startX + deltaX * rate);
        sprite.centerY = (int) (startY + deltaY * rate);
    }
}
