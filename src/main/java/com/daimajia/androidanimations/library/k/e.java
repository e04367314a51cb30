/*
 * Dips a view 60 pixels, then moves it up until its bottom meets the parent's top, shrinking it to
 * 10% and fading it during the second half.
 */
package com.daimajia.androidanimations.library.k;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomOutUp.
 */
public class e extends BaseViewAnimator {

    @Override
    protected void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha",1,1,0),
                ObjectAnimator.ofFloat(view, "scaleX", 1,0.475f,0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1,0.475f,0.1f),
                ObjectAnimator.ofFloat(view, "translationY", 0,60,-view.getBottom()));
    }
}
