/*
 * Grows a view from 45% to full size on both axes while fading it from transparent to opaque, all
 * in parallel.
 */
package com.daimajia.androidanimations.library.j;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomIn.
 */
public class a extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
      getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.45f, 1f),
              ObjectAnimator.ofFloat(view, "scaleY", 0.45f, 1f),
              ObjectAnimator.ofFloat(view, "alpha", 0f,1f));
    }
}
