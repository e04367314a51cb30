package com.daimajia.androidanimations.library;

import com.daimajia.androidanimations.library.attention.PulseAnimator;
import com.daimajia.androidanimations.library.attention.SwingAnimator;
import com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator;

/**
 * The effects YoYo.with takes; each makes a fresh animator.
 */
public enum Techniques {
    Pulse(PulseAnimator.class),
    Swing(SwingAnimator.class),
    ZoomIn(com.daimajia.androidanimations.library.j.a.class),
    FadeOut(FadeOutAnimator.class);

    private final Class<? extends BaseViewAnimator> animatorClazz;

    Techniques(Class<? extends BaseViewAnimator> clazz) {
        animatorClazz = clazz;
    }

    public BaseViewAnimator getAnimator() {
        try {
            return animatorClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }
    }
}
