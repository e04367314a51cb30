package com.daimajia.androidanimations.library.k;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomOutLeft.
 */
public class c extends a_2 {

    @Override
    protected void a(View view) {
        // Nudges 42 px right, then ends with its right edge at the parent's left edge.
        d().a(i.a(view, "alpha",1,1,0),
                i.a(view, "scaleX", 1,0.475f,0.1f),
                i.a(view, "scaleY", 1,0.475f,0.1f),
                i.a(view, "translationX",0, 42, -view.getRight()));
    }
}
