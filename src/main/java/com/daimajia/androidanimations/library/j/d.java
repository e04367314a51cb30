/*
 * Brings a view in from the right while it grows from 10% scale, overshooting 48 pixels left
 * before settling and reaching full opacity by the midpoint.
 */
package com.daimajia.androidanimations.library.j;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomInRight.
 */
public class d extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        // Despite its name, this is the view's own width plus right padding; the parent is not
        // read.
        int parentWidth = (view.getWidth() + view.getPaddingRight());
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.1f,0.475f,1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f,0.475f,1f),
                ObjectAnimator.ofFloat(view, "translationX", parentWidth,-48,0),
                ObjectAnimator.ofFloat(view, "alpha",0,1,1));
    }
}
