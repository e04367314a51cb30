/*
 * Mutable holder for an animation's scale, alpha and repeat count, starting at scale 1, alpha 1
 * and no repeats; each getter returns the value last set.
 */
package com.tencent.now.app.medal.widget;

public class MedalAnimParams {
    private float scale = 1.0f;
    private int repeatCount = 0;
    private float alpha = 1.0f;

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return this.repeatCount;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
