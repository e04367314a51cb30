package com.daimajia.androidanimations.library.j;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomInUp.
 */
public class e extends a_2 {

    @Override
    public void a(View view) {
        // The parent must be a ViewGroup or the cast throws. This is the distance from the view's
        // top to the parent's bottom, so the view rises from just below it.
        int parentHeight = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        d().a(i.a(view, "alpha",0, 1, 1),
                i.a(view, "scaleX", 0.1f,0.475f,1f),
                i.a(view, "scaleY", 0.1f,0.475f,1f),
                i.a(view, "translationY", parentHeight, -60, 0));
    }
}
