/*
 * Base of the time-driven animators: start() stamps the wall-clock start time, and each update
 * turns the elapsed time into a progress rate that the subclass's applyProgress writes onto the
 * sprite. The state field makes the listener's onStart and onEnd fire once per transition, and
 * delay holds progress back after start.
 */
package com.tencent.lightsurface.animation;

import android.view.animation.Interpolator;

import com.tencent.lightsurface.sprite.Sprite;

public abstract class BaseAnimator {
    public long duration;
    public Interpolator interpolator;

    public Listener listener = null; // 监听动画的开始和结束

    public long delay = 0; //动画延迟时间，在start后计算
    protected long startTime;
    protected long elapsed;
    /**
     * Starts as END, so the first frame inside the active window counts as a transition and fires
     * onStart.
     */
    protected int state = ANIM_STATE_END;
    private static final int ANIM_STATE_START = 0;
    private static final int ANIM_STATE_END = 1;

    public BaseAnimator(long duration, long delay, Interpolator interpolator) {
        this.delay = delay;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public interface Listener{
        void onStart(Sprite sprite, BaseAnimator animator);
        void onEnd(Sprite sprite, BaseAnimator animator);
    }

    public void update(Sprite sprite, long now) {
        // Measured from start(); if start was never called, startTime is 0, elapsed exceeds delay
        // plus duration, and the sprite is never changed.
        elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < delay) {
            return;
        }
        // Past the window no progress is applied, so the sprite keeps whatever the last active
        // frame wrote.
        if (elapsed >= delay + duration) {
            if (state != ANIM_STATE_END) {
                state = ANIM_STATE_END;
                if (listener != null) {
                    listener.onEnd(sprite, this);
                }
            }
            return;
        } else if (state != ANIM_STATE_START) {
            state = ANIM_STATE_START;
            if (listener != null) {
                listener.onStart(sprite, this);
            }
        }

        float rate = 1.0f;
        if (duration > 0) {
            // With delay 100, duration 400 and elapsed 300, the rate is 200 / 400 = 0.5 before
            // interpolation.
            rate = ((float) (elapsed - delay)) / ((float) duration);
        }
        rate = rate > 1.0f ? 1.0f : rate;
        rate = rate < 0 ? 0 : rate;
        float interpolatedRate = interpolator.getInterpolation(rate);
        applyProgress(sprite, interpolatedRate);
        sprite.needsRedraw = true;
    }

    protected abstract void applyProgress(Sprite sprite, float rate);

    public void start() {
        startTime = System.currentTimeMillis();
    }
}
