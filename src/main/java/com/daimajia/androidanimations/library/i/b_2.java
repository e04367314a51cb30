package com.daimajia.androidanimations.library.i;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * Rotate and move In.
 */
public class b_2 extends a_2 {
    @Override
    public void a(View view) {
        // Content width without padding: a 300 px view with 20 px padding each side starts 260 px
        // to the left.
        int width = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        d().a(i.a(view, "alpha", 0, 1),
                i.a(view, "translationX",-width, 0),
                i.a(view, "rotation", -120, 0));
    }
}
