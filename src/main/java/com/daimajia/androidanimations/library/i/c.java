/*
 * Fades a view out while sliding it right and turning it from 0 to 120 degrees, all three
 * together.
 */
package com.daimajia.androidanimations.library.i;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Rotate and move Out.
 */
public class c extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        // Padding is not subtracted, so the view moves its whole measured width.
        int width = view.getWidth();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha",1, 0),
                ObjectAnimator.ofFloat(view, "translationX", 0, width),
                ObjectAnimator.ofFloat(view, "rotation", 0, 120));
    }
}
