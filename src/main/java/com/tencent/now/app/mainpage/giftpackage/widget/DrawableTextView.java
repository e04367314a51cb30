/*
 * Text view that resizes its compound drawable from XML to a fixed 90 by 90 dp square when it is
 * built.
 */
package com.tencent.now.app.mainpage.giftpackage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.misc.utils.ScreenUtils;

/**
 * only has one drawable
 */
public class DrawableTextView extends TextView {

  public DrawableTextView(Context context) {
    this(context, null);
  }

  public DrawableTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    int drawableWidth = ScreenUtils.dpToPx(context, 90);
    int drawableHeight = ScreenUtils.dpToPx(context, 90);
    Drawable[] drawables = getCompoundDrawables();
    Drawable normalDrawable = null;
    // Scans left, top, right and bottom in that order and keeps the last non-null drawable, so
    // with several drawables only that last one gets resized.
    for (Drawable drawable : drawables) {
      if (drawable != null) {
        normalDrawable = drawable;
      }
    }

    if (normalDrawable != null && drawableWidth != -1 && drawableHeight != -1) {
      normalDrawable.setBounds(0, 0, drawableWidth,
          drawableHeight);
    }

    // Reapplies the drawables so the view picks up the new bounds.
    setCompoundDrawables(drawables[0], drawables[1],
        drawables[2], drawables[3]);
  }
}
