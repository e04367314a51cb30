/*
 * Shrinks a view to nothing while fading it: opacity reaches 0 and scale 30% at the midpoint, then
 * scale alone finishes at 0.
 */
package com.daimajia.androidanimations.library.k;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * ZoomOut.
 */
public class a extends BaseViewAnimator {

    @Override
    protected void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha",1,0,0),
                ObjectAnimator.ofFloat(view, "scaleX", 1f,.3f,0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f,.3f,0f));
    }
}
