package com.daimajia.androidanimations.library.i;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * Rotate and move Out.
 */
public class c extends a_2 {
    @Override
    public void a(View view) {
        // Full width, padding included. Before layout it is 0, so the view only fades and rotates.
        int width = view.getWidth();
        d().a(i.a(view, "alpha",1, 0),
                i.a(view, "translationX", 0, width),
                i.a(view, "rotation", 0, 120));
    }
}
