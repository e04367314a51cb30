package com.daimajia.androidanimations.library.j;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomIn.
 */
public class a extends a_2 {
    @Override
    public void a(View view) {
      // Grows from 45% size while fading in. There is no translation, so it zooms in place.
      d().a(i.a(view, "scaleX", 0.45f, 1f),
              i.a(view, "scaleY", 0.45f, 1f),
              i.a(view, "alpha", 0f,1f));
    }
}
