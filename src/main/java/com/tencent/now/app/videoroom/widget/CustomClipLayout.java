/*
 * Clips its children to a rounded rectangle that matches its current bounds, with every corner
 * radius set to 100dp converted to pixels. The path is rebuilt on each dispatchDraw from the live
 * width and height, so it follows resizes with no extra bookkeeping.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.misc.utils.ScreenUtils;

public class CustomClipLayout extends FrameLayout {

  /**
   * The path and rectangle are reused across frames so that drawing allocates nothing new.
   */
  private Path clipPath = new Path();
  private RectF clipRect = new RectF();
  private float[] cornerRadii;

  public CustomClipLayout(@NonNull Context context) {
    super(context);
    initRadii(context);
  }

  public CustomClipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initRadii(context);
  }

  public CustomClipLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initRadii(context);
  }

  private void initRadii(Context context) {
    float radiiDp = ScreenUtils.dpToPx(context, 100);
    cornerRadii = new float[] {
        radiiDp, radiiDp, radiiDp, radiiDp,
        radiiDp, radiiDp, radiiDp, radiiDp
    };
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    // With zero width or height, neither the clip nor super.dispatchDraw runs, so no children are
    // drawn.
    if (width > 0 && height > 0) {
      clipPath.reset();
      clipRect.set(0, 0, width, height);
      clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
      // The rounded path is intersected with any clip already set on the canvas by the parent.
      canvas.clipPath(clipPath);
      super.dispatchDraw(canvas);
    }
  }
}
