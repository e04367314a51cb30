/*
 * Brings a view in from the left while it grows: it starts with its right edge at the parent's
 * left edge, overshoots 48 pixels right, then settles, and is fully opaque by the midpoint.
 */
package com.daimajia.androidanimations.library.j;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomInLeft.
 */
public class c extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
      getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.1f,0.475f,1f),
              ObjectAnimator.ofFloat(view, "scaleY", 0.1f,0.475f,1f),
              ObjectAnimator.ofFloat(view, "translationX", -view.getRight(),48,0),
              ObjectAnimator.ofFloat(view, "alpha",0,1,1));
    }
}
