package com.daimajia.androidanimations.library.j;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomInRight.
 */
public class d extends a_2 {
    @Override
    public void a(View view) {
        // Width plus right padding is the starting shift to the right. The view then overshoots 48
        // px left before settling.
        int parentWidth = (view.getWidth() + view.getPaddingRight());
        d().a(i.a(view, "scaleX", 0.1f,0.475f,1f),
                i.a(view, "scaleY", 0.1f,0.475f,1f),
                i.a(view, "translationX", parentWidth,-48,0),
                i.a(view, "alpha",0,1,1));
    }
}
