/*
 * Fades a sprite's alpha linearly from a start value toward an end value, as the per-frame step
 * that BaseAnimator.update calls with an interpolated rate.
 */
package com.tencent.lightsurface.animation;

import android.view.animation.Interpolator;

import com.tencent.lightsurface.sprite.Sprite;

public class AlphaAnimator extends BaseAnimator {

    private int startAlpha;
    private int alphaRange;

    public AlphaAnimator(int startAlpha, int endAlpha, long durationMills, long delayMills, Interpolator interpolator) {
        super(durationMills, delayMills, interpolator);
        this.startAlpha = startAlpha;
        this.alphaRange = endAlpha - startAlpha;
    }

    @Override
    public void applyProgress(Sprite sprite, float rate) {
        sprite.alpha = startAlpha + (int) (alphaRange * rate);
        // Values under 25 snap to 0: start 255, end 0 and rate 0.92 give 255 + (int)(-234.6) = 21,
        // which is drawn as fully transparent.
        sprite.alpha = sprite.alpha < 25 ? 0 : sprite.alpha;
    }

}
