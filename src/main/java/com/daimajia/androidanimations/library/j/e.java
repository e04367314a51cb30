/*
 * Raises a view in from below while it grows: it starts with its top at the parent's bottom edge,
 * overshoots 60 pixels up, then settles, and is fully opaque by the midpoint.
 */
package com.daimajia.androidanimations.library.j;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomInUp.
 */
public class e extends BaseViewAnimator {

    @Override
    public void prepare(View view) {
        // The view must have a ViewGroup parent, or the cast fails.
        int parentHeight = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha",0, 1, 1),
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f,0.475f,1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f,0.475f,1f),
                ObjectAnimator.ofFloat(view, "translationY", parentHeight, -60, 0));
    }
}
