/*
 * Stamps an icon bitmap at fixed spacing along a stroke. startStroke stamps the touch point, each
 * lineTo places stamps every spacing pixels along the path while carrying leftover distance
 * between calls, and endStroke resets that state. setCanvas and setIcon must come before stamping,
 * since setIcon also sets the 36 dp icon size and 34 dp spacing. Each stamp is recorded in the
 * point buffer and reported to the listener.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tencent.misc.utils.ScreenUtils;

/**
 * 根据每次手指滑动移动来在底层的bitmap上反印图标
 */
public class StrokeRenderer {
  private Canvas canvas;

  private int iconWidth;
  private int iconHeight;
  private int spacing;

  private final int stampLimit = 5;

  private RectF bounds;
  private PointF lastPoint;

  // 要反印的图标
  private Bitmap icon;

  private Paint paint = new Paint();

  // 起始点坐标，用来计算每次移动的距离
  private PointF startPoint = new PointF();

  // 当前剩余的路程
  private float remainder = 0;

  private TouchPointBuffer points = new TouchPointBuffer();

  private StampListener listener;

  private Context context;

  public StrokeRenderer(Context context) {
    this.context = context;
    bounds = new RectF();
  }

  /**
   * 设置底层bitmap
   */
  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  /**
   * 当前使用的图标
   */
  public void setIcon(Bitmap icon) {
    this.icon = icon;

    int iconSize = 36;
    int spaceSize = 34;
    iconWidth = ScreenUtils.dpToPx(context, iconSize);
    iconHeight = iconWidth;

    // 设置画笔属性
    paint.setAntiAlias(true); // 指定是否使用抗锯齿功能。如果使用，会使绘图速度变慢
    paint.setFilterBitmap(true); // 根据要显示的
    // bitmap进行平滑处理

    // 两个点之间的步幅大小
    spacing = ScreenUtils.dpToPx(context, spaceSize);
  }

  public void setStampListener(StampListener listener) {
    this.listener = listener;
  }

  /**
   * 每次手指移动时调用
   */
  public void lineTo(float x, float y) {

    float paintDistance = 0;
    // Take a worked case with spacing 10, remainder 0 and a 25 px move. Stamps land at 10 and 20
    // along the segment, the loop stops once paintDistance reaches 30, and remainder becomes 25 -
    // 20 = 5 for the next call. Shorter moves just add their length to remainder.
    float distance = distance(startPoint.x, startPoint.y, x, y);

    if (remainder + distance >= spacing) {
      int i = 1;
      float stepDistance = 0;
      while (paintDistance < distance) {
        stepDistance = spacing * i - remainder;
        float factor = stepDistance / distance;
        float x2 = (x - startPoint.x) * factor + startPoint.x;
        float y2 = (y - startPoint.y) * factor + startPoint.y;
        stamp(x2, y2);
        // 每移动一个间距就反印图标
        paintDistance = spacing + stepDistance;
        i++;
      }
      remainder = distance - stepDistance;

    } else {
      remainder += distance;
    }
    startPoint.set(x, y);
  }

  /**
   * 手指点击
   */
  public void startStroke(float x, float y) {
    // A fresh lastPoint is what lets stamp draw; endStroke nulls it, so lineTo calls after a
    // stroke ends draw nothing.
    lastPoint = null;
    lastPoint = new PointF();
    remainder = 0;

    startPoint.set(x, y);
    stamp(x, y);
  }

  /**
   * 手指抬起
   */
  public void endStroke() {
    lastPoint = null;
    remainder = 0;
    startPoint.set(0, 0);
  }

  /**
   * 在底层bitmap上反印图标
   */
  private void stamp(float x, float y) {

    // Stamping stops silently once the buffer is full, at 100 points by default, even while the
    // finger keeps moving.
    if (icon == null || icon.isRecycled()) {
      return;
    }
    if (lastPoint == null) {
      return;
    }
    if (points.isFull()) {
      return;
    }
    float left = x - iconWidth / 2;
    float top = y - iconHeight / 2;
    float right = iconWidth / 2 + x;
    float bottom = iconHeight / 2 + y;
    bounds.left = left;
    bounds.top = top;
    bounds.right = right;
    bounds.bottom = bottom;
    canvas.drawBitmap(icon, null, bounds, paint);
    points.add(new TouchPoint(x, y));

    if (lastPoint == null) {
      lastPoint = new PointF();
    }
    lastPoint.set(x, y);
    listener.onStamp();
  }

  private float distance(float r1, float c1, float r2, float c2) {
    float dr = r1 - r2;
    float dc = c1 - c2;
    return (float) Math.sqrt(dr * dr + dc * dc);
  }

  /**
   * 返回画笔的相关数据以保存
   */
  public TouchPointBuffer getPoints() {
    return points;
  }

  /***
   * 反印图标的接口
   */
  public static interface StampListener {
    void onStamp();
  }
}
