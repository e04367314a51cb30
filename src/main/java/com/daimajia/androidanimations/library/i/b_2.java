/*
 * Fades a view in while sliding it from the left and turning it from -120 degrees to 0, all three
 * together.
 */
package com.daimajia.androidanimations.library.i;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Rotate and move In.
 */
public class b_2 extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        // Slide distance is the content width: a 300-pixel view with 20 padding per side starts
        // 260 pixels left.
        int width = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "translationX",-width, 0),
                ObjectAnimator.ofFloat(view, "rotation", -120, 0));
    }
}
