package com.daimajia.androidanimations.library.j;

import android.view.View;

import com.daimajia.androidanimations.library.a_2;
import com.nineoldandroids.a.i;

/**
 * ZoomInDown.
 */
public class b extends a_2 {
    @Override
    public void a(View view) {
      // An offset of -bottom puts the view fully above its parent. It then overshoots 60 px down
      // before settling at 0.
      d().a(i.a(view, "scaleX", 0.1f,0.475f,1f),
              i.a(view, "scaleY", 0.1f,0.475f,1f),
              i.a(view, "translationY", -view.getBottom(),60,0),
              i.a(view, "alpha",0,1,1));
    }
}
