/*
 * Drops a view in from above while it grows: it starts with its bottom at the parent's top,
 * overshoots 60 pixels below, then settles, and is fully opaque by the midpoint.
 */
package com.daimajia.androidanimations.library.j;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomInDown.
 */
public class b extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
      getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.1f,0.475f,1f),
              ObjectAnimator.ofFloat(view, "scaleY", 0.1f,0.475f,1f),
              ObjectAnimator.ofFloat(view, "translationY", -view.getBottom(),60,0),
              ObjectAnimator.ofFloat(view, "alpha",0,1,1));
    }
}
