/*
 * Nudges a view 42 pixels left, then moves it right while shrinking it to 10% and fading it during
 * the second half.
 */
package com.daimajia.androidanimations.library.k;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomOutRight.
 */
public class d extends BaseViewAnimator {

    @Override
    protected void prepare(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // The distance is the parent's width minus the parent's own left offset, e.g. 1080 - 0 =
        // 1080; the view must have a ViewGroup parent.
        int parentWidth = parent.getWidth() - parent.getLeft();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha",1,1,0),
                ObjectAnimator.ofFloat(view, "scaleX", 1,0.475f,0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1,0.475f,0.1f),
                ObjectAnimator.ofFloat(view, "translationX",0, -42, parentWidth));
    }
}
