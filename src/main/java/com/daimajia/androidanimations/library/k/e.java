package com.daimajia.androidanimations.library.k;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomOutUp.
 */
public class e extends a_2 {

    @Override
    protected void a(View view) {
        // Drops 60 px first, then rises until its bottom edge meets the parent's top edge.
        d().a(i.a(view, "alpha",1,1,0),
                i.a(view, "scaleX", 1,0.475f,0.1f),
                i.a(view, "scaleY", 1,0.475f,0.1f),
                i.a(view, "translationY", 0,60,-view.getBottom()));
    }
}
