/*
 * Nudges a view 42 pixels right, then moves it left until its right edge meets the parent's left
 * edge, shrinking it to 10% and fading it in the second half.
 */
package com.daimajia.androidanimations.library.k;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomOutLeft.
 */
public class c extends BaseViewAnimator {

    @Override
    protected void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha",1,1,0),
                ObjectAnimator.ofFloat(view, "scaleX", 1,0.475f,0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1,0.475f,0.1f),
                ObjectAnimator.ofFloat(view, "translationX",0, 42, -view.getRight()));
    }
}
