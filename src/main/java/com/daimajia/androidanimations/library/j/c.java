package com.daimajia.androidanimations.library.j;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomInLeft.
 */
public class c extends a_2 {
    @Override
    public void a(View view) {
      // An offset of -right puts the right edge at the parent's left edge. It overshoots 48 px
      // right before settling at 0.
      d().a(i.a(view, "scaleX", 0.1f,0.475f,1f),
              i.a(view, "scaleY", 0.1f,0.475f,1f),
              i.a(view, "translationX", -view.getRight(),48,0),
              i.a(view, "alpha",0,1,1));
    }
}
