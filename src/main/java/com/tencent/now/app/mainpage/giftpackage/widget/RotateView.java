/*
 * Draws a bitmap as a square centered in the content area. While spinning, it turns the bitmap by
 * 4 degrees every 80 ms through a task that reposts itself on BackgroundTaskRunner. setSpinning
 * starts or stops that task and picks the enlarged size, and detaching from the window stops it.
 */
package com.tencent.now.app.mainpage.giftpackage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.component.core.thread.BackgroundTaskRunner;

/**
 * bitmap旋转view
 */
public class RotateView extends View implements BackgroundTaskRunner.TaskOwner {

  /**
   * Rotation in degrees, kept in 0 to 359; at 4 degrees per 80 ms, a full turn takes 90 steps,
   * about 7.2 s.
   */
  private int angle = 0;

  private Bitmap bitmap = null;

  private Rect bounds = new Rect();

  private boolean expanded = false;

  public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RotateView(Context context) {
    this(context, null);
  }

  public RotateView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private Runnable rotateTask = new Runnable() {
    @Override public void run() {
      angle += 4;
      // E.g. 356 + 4 = 360 wraps to 0; the else branch maps a negative value into the same range.
      if (angle >= 0) {
        angle %= 360;
      } else {
        angle = angle % 360 + 360;
      }
      invalidate();
      BackgroundTaskRunner.postDelayed(RotateView.this, this, 80);
    }
  };

  public void setBitmap(Bitmap b) {
    bitmap = b;
    invalidate();
  }

  /**
   * 设置是否旋转
   */
  public void setSpinning(boolean enable, boolean enlarge) {
    // Removes any pending step first, so repeated calls never run two chains at once.
    BackgroundTaskRunner.removeCallbacks(this, rotateTask);
    expanded = enlarge;
    if (enable) {
      BackgroundTaskRunner.post(this, rotateTask);
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    setSpinning(false, false);
    BackgroundTaskRunner.cancelAll(this);
  }

  @Override protected void onDraw(Canvas canvas) {
    // draw bitmap
    if (bitmap == null) {
      return;
    }
    int width = getWidth();
    int height = getHeight();
    // With no size nothing is drawn, and the angle restarts from 0.
    if (width == 0 || height == 0) {
      angle = 0;
      return;
    }

    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();

    int contentWidth = width - paddingLeft - paddingRight;
    int contentHeight = height - paddingTop - paddingBottom;

    // Portrait content uses the content width as the square side, centered vertically; expanded
    // grows it by 50 px on every side. E.g. 200 x 300 content with no padding gives (0, 50, 200,
    // 250), or (-50, 0, 250, 300) when expanded. Landscape uses the height and ignores expanded.
    if (contentWidth < contentHeight) { // 竖
      if (expanded) {
        final int addSize = 50;
        bounds.set(paddingLeft - addSize, paddingTop + contentHeight / 2 - contentWidth / 2 - addSize,
            paddingLeft + contentWidth + addSize, paddingTop + contentHeight / 2 + contentWidth / 2 + addSize);
      } else {
        bounds.set(paddingLeft, paddingTop + contentHeight / 2 - contentWidth / 2, paddingLeft + contentWidth,
            paddingTop + contentHeight / 2 + contentWidth / 2);
      }
    } else { //横
      bounds.set(paddingLeft + contentWidth / 2 - contentHeight / 2, paddingTop,
          paddingLeft + contentWidth / 2 + contentHeight / 2, paddingTop + contentHeight);
    }

    int layers = canvas.getSaveCount();
    // Rotates about the content center by moving the origin there, rotating, then moving back.
    canvas.translate(paddingLeft + contentWidth / 2, paddingTop + contentHeight / 2);
    canvas.rotate(angle);
    canvas.translate(-(paddingLeft + contentWidth / 2), -(paddingTop + contentHeight / 2));
    canvas.drawBitmap(bitmap, null, bounds, null);
    canvas.restoreToCount(layers);
  }
}
