/*
 * Draws a circular progress indicator: a thin white ring with a filled pie wedge inside it. The
 * wedge grows clockwise from the top as progress over totalProgress.
 */
package com.tencent.now.app.common.widget.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.misc.utils.ScreenUtils;

public class CircleProgressView extends View {

  private Paint strokePaint;
  private Paint fillPaint;

  private int progress;
  private int totalProgress;
  private RectF arcBounds;

  private int innerPadding = 0;
  private int outerPadding = 0;

  public CircleProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CircleProgressView(Context context, AttributeSet attset, int defStyle) {
    super(context, attset, defStyle);
    init();
  }

  public void init() {
    strokePaint = new Paint();
    // Both paints use alpha 204 of 255 over white. The ring stroke is 1 dp wide.
    strokePaint.setARGB(204, 255, 255, 255);
    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1.0F));
    strokePaint.setStyle(Paint.Style.STROKE);

    fillPaint = new Paint();
    fillPaint.setARGB(204, 255, 255, 255);
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);

    innerPadding = ScreenUtils.dpToPx(getContext(), 1.0F);
    outerPadding = ScreenUtils.dpToPx(getContext(), 2.0F);
    arcBounds = new RectF();
    // The view starts hidden, so a caller must make it visible for onDraw to run.
    setVisibility(View.GONE);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Zero or negative progress draws nothing.
    if (progress > 0) {
      int width = getMeasuredWidth();
      // Only the width is used for centre and radius, so the view is drawn as a square. With a
      // width of 40 and an innerPadding of 3, the centre is (20, 20), the radius is 17, and the
      // wedge bounds are inset by innerPadding plus outerPadding.
      int radius = width / 2 - innerPadding;
      canvas.drawCircle(width / 2, width / 2, radius, strokePaint);
      arcBounds.set(innerPadding + outerPadding, innerPadding + outerPadding,
          width - innerPadding - outerPadding, width - innerPadding - outerPadding);
      // totalProgress must be set to a nonzero value before any positive progress is drawn. For
      // example, 25 of 100 gives 25*360/100 = 90 degrees, swept from 270, the top, with useCenter
      // true so it forms a pie slice.
      int angle = progress * 360 / totalProgress;
      canvas.drawArc(arcBounds, 270, angle, true, fillPaint);
    }

  }

  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  public void setTotalProgress(int progress) {
    this.totalProgress = progress;
  }

}
