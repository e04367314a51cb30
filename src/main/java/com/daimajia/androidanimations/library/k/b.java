package com.daimajia.androidanimations.library.k;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomOutDown.
 */
public class b extends a_2 {

    @Override
    protected void a(View view) {
        // Needs a ViewGroup parent. After a 60 px lift, the view's top ends at the parent's bottom
        // edge.
        int parentHeight = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        d().a(i.a(view, "alpha",1,1,0),
                i.a(view, "scaleX", 1,0.475f,0.1f),
                i.a(view, "scaleY", 1,0.475f,0.1f),
                i.a(view, "translationY", 0, -60, parentHeight));
    }
}
