package com.daimajia.androidanimations.library.k;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomOutRight.
 */
public class d extends a_2 {

    @Override
    protected void a(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // Parent width minus the parent's own left offset. The parent must be a ViewGroup, or the
        // cast throws ClassCastException.
        int parentWidth = parent.getWidth() - parent.getLeft();
        d().a(i.a(view, "alpha",1,1,0),
                i.a(view, "scaleX", 1,0.475f,0.1f),
                i.a(view, "scaleY", 1,0.475f,0.1f),
                i.a(view, "translationX",0, -42, parentWidth));
    }
}
