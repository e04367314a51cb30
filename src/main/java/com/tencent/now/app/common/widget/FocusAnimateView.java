/*
 * Draws a tap-to-focus square and reports a rescaled area around the tap to a listener. Touches
 * reach a GestureDetector through dispatchTouchEvent. A single tap records the time and position,
 * invalidates the view and hands the rectangle to the listener. onDraw works from the elapsed
 * time: for 250 ms the square shrinks from startRadius to endRadius while fading in, then it holds
 * with four inward ticks until 2000 ms. focusEnabled gates both tap handling and drawing.
 */
package com.tencent.now.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.misc.utils.ScreenUtils;

public class FocusAnimateView extends View {

    public interface OnRequestFocusListener {
        void onFocusRequested(Rect area);
    }

    protected Paint paint;
    protected float startRadius;
    protected float endRadius;
    protected float tickLength;
    protected float radiusStep;
    protected float alphaFactor;

    protected GestureDetector gestureDetector;
    protected boolean focusEnabled = true;
    protected long touchTime = 0;
    protected float touchX;
    protected float touchY;
    protected int viewWidth;
    protected int viewHeight;
    protected OnRequestFocusListener focusListener;

    public FocusAnimateView(Context context) {
        super(context);
        initView(context);
    }

    public FocusAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dpToPx(context, 1.0f));

        startRadius = ScreenUtils.dpToPx(context, 80.0f);
        endRadius = ScreenUtils.dpToPx(context, 40.0f);
        tickLength = ScreenUtils.dpToPx(context, 4.0f);

        // Radius change per millisecond, negative because the square shrinks: -40 dp over 250 ms,
        // reaching endRadius exactly at 250 ms.
        radiusStep = (endRadius - ScreenUtils.dpToPx(context, 80.0f)) / 250f;
        // Alpha gained per millisecond, reaching 204 of 255 (80%) at 250 ms.
        alphaFactor = 255 * 0.8f / 250;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean handled = false;
                // Taps are ignored until onSizeChanged has supplied a non-zero size, which the
                // divisions below rely on.
                if (focusEnabled && viewWidth > 0 && viewHeight > 0) {
                    touchTime = SystemClock.uptimeMillis();
                    touchX = e.getX();
                    touchY = e.getY();
                    invalidate();

                    // Read once into a local so the null check and the call use the same listener.
                    OnRequestFocusListener focusRequested = focusListener;
                    if (null != focusRequested) {
                        // map the focus frame into the -1000..1000 camera area space
                        final float offset = 1;
                        float scale = 2000;
                        // Each edge is the tap position plus or minus endRadius plus one, scaled
                        // by 2000 over the view size, shifted by -1000, truncated and clamped.
                        // Example: a tap at x=540 in a 1080-wide view with endRadius 120 gives
                        // left -220 and right 224.
                        int bl = Math.max(-1000, (int) ((touchX - endRadius + offset) * scale / viewWidth - 1000));
                        int tr = Math.min((int) ((touchX + endRadius + offset) * scale / viewWidth - 1000), 1000);
                        int bt = Math.max(-1000, (int) ((touchY - endRadius + offset) * scale / viewHeight - 1000));
                        int bb = Math.min((int) ((touchY + endRadius + offset) * scale / viewHeight - 1000), 1000);
                        Rect rect = new Rect(bl, bt, tr, bb);
                        focusRequested.onFocusRequested(rect);
                    }
                    handled = true;
                }

                return handled;
            }
        });
    }

    public void setEnableFocus(boolean enableFocus) {
        focusEnabled = enableFocus;
    }

    public void setOnRequestFocusListener(OnRequestFocusListener listener) {
        focusListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns true whatever super returned, so later events of the gesture keep arriving and
        // the detector can see the tap's up event.
        super.dispatchTouchEvent(event);

        if (focusEnabled) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusEnabled) {
            long delta = SystemClock.uptimeMillis() - touchTime;
            if (delta < 250) {
                // Example: at delta 125 the radius is 60 dp and alpha about 102.
                float radius = startRadius + delta * radiusStep;
                float alpha = delta * alphaFactor;
                // Alpha goes into the top byte and the colour stays white.
                paint.setColor((int) alpha << 24 | 0xFFFFFF);
                canvas.drawRect(touchX - radius, touchY - radius, touchX + radius, touchY + radius, paint);
                // Requests a redraw every frame until the 250 ms phase ends.
                invalidate();
            } else if (delta < 2000) {
                paint.setColor(0xFFFFFFFF);
                float radius = endRadius;
                float left = touchX - radius;
                float top = touchY - radius;
                float right = touchX + radius;
                float bottom = touchY + radius;

                // draw focus rect
                canvas.drawRect(touchX - radius, touchY - radius, touchX + radius, touchY + radius, paint);

                // draw ticks
                canvas.drawLine(left, touchY, left + tickLength, touchY, paint); //left
                canvas.drawLine(touchX, top, touchX, top + tickLength, paint); // top
                canvas.drawLine(right, touchY, right - tickLength, touchY, paint); // right
                canvas.drawLine(touchX, bottom, touchX, bottom - tickLength, paint); // bottom

                // redraw once the focus frame should disappear
                postInvalidateDelayed(2000 - delta);
            }
        }
    }
}
