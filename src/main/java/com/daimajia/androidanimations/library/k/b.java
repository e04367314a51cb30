/*
 * Lifts a view 60 pixels, then drops it until its top reaches the parent's bottom, shrinking it to
 * 10% and fading it only in the second half.
 */
package com.daimajia.androidanimations.library.k;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomOutDown.
 */
public class b extends BaseViewAnimator {

    @Override
    protected void prepare(View view) {
        // Needs a ViewGroup parent; the distance is the parent height minus the view's top.
        int parentHeight = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha",1,1,0),
                ObjectAnimator.ofFloat(view, "scaleX", 1,0.475f,0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1,0.475f,0.1f),
                ObjectAnimator.ofFloat(view, "translationY", 0, -60, parentHeight));
    }
}
