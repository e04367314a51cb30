package com.daimajia.androidanimations.library.k;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomOut.
 */
public class a extends a_2 {

    @Override
    protected void a(View view) {
        // Opacity reaches zero at the second keyframe, while scale keeps shrinking to 0.
        d().a(i.a(view, "alpha",1,0,0),
                i.a(view, "scaleX", 1f,.3f,0f),
                i.a(view, "scaleY", 1f,.3f,0f));
    }
}
