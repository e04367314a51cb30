/*
 * Draws a fixed 110dp square button whose outline comes from a mask bitmap: each frame fills a
 * color into an offscreen bitmap, keeps only the pixels under the mask via DST_IN, and copies the
 * result to the view. Touch down switches to the pressed color, and touch up returns to normal and
 * notifies ActionUpListener. In the progress state the fill either rises from the bottom or shows
 * a translucent wedge that sweeps clockwise from the top center.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.room.R;

/**
 * 圆形颜色进度条
 */
public class RoundColorProgressView extends View {


    /**
     * DST_IN keeps only destination pixels where the mask is opaque.
     */
    private Paint maskPaint;
    private Paint clearPaint;
    private Bitmap maskBitmap;
    /**
     * Created in onDraw at the first non-zero size and reused for every later frame.
     */
    private Bitmap canvasBitmap;
    private Canvas offscreenCanvas;
    /**
     * View的宽度
     */
    private int width;
    /**
     * View的高度
     */
    private int height;

    /**
     * Fraction from 0 to 1, used only in STATE_PROGRESS_UP.
     */
    private float progress = 0.f;

    private int normalColor = 0xffff534a;
    private int pressedColor = 0xffff6b63;
    /**
     * ARGB with alpha 0x57, so the sweep wedge tints the normal fill beneath it.
     */
    private int progressColor = 0x57ffffff;
    private Paint normalPaint = new Paint();
    private Paint pressedPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    public final static int STATE_NORMAL = 1001;
    public final static int STATE_PRESSED = 1002;
    public final static int STATE_PROGRESS_UP = 1003;
    private int state = STATE_NORMAL;
    /**
     * 1 fills the bottom fraction; 2 draws the clockwise sweep wedge.
     */
    private int progressMode = 1;

    public RoundColorProgressView(Context context) {
        super(context);
        init();
    }

    public RoundColorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundColorProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs.
        setMeasuredDimension(ScreenUtils.dpToPx(getContext(), 110), ScreenUtils.dpToPx(getContext(), 110));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any running animation is stopped before the state changes.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                // Redraws only when the state actually changes.
                if (state != STATE_PRESSED) {
                    state = STATE_PRESSED;
                    invalidate();
                }
                return true;//消耗掉事件
            case MotionEvent.ACTION_UP:
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                if (state != STATE_NORMAL) {
                    state = STATE_NORMAL;
                    invalidate();
                }
                // Fires on every up, after the view is back to normal.
                if (actionUpListener != null) {
                    actionUpListener.onActionUp();
                }
                return true;//消耗掉事件
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read from the laid-out view; while it is zero no bitmap exists and nothing is
        // drawn.
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        if (canvasBitmap == null) {
            if (width == 0 || height == 0) {
                return;
            }
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(canvasBitmap);
        }
        // 清空画布
        offscreenCanvas.drawPaint(clearPaint);
        // Cleared, then filled opaque white; the mask trims this layer along with the color.
        offscreenCanvas.drawARGB(255, 255, 255, 255);
        switch (state) {
            case STATE_NORMAL:
                // 画背景
                offscreenCanvas.drawRect(0, 0, width, height, normalPaint);
                break;
            case STATE_PRESSED:
                offscreenCanvas.drawRect(0, 0, width, height, pressedPaint);
                break;
            case STATE_PROGRESS_UP:
                if (progressMode == 1) {
                    // E.g. progress 0.25 on height 200 fills from y=150 to the bottom.
                    offscreenCanvas.drawRect(0, height * (1.0f - progress), width, height, normalPaint);
                } else if (progressMode == 2) {
                    offscreenCanvas.drawRect(0, 0, width, height, normalPaint);
                    // The wedge runs from the center to the top center, then clockwise along the
                    // border to the point at angle progress*360 from vertical; the five ranges
                    // pick the edge that point lies on, and a tangent gives its offset along it.
                    Path path = new Path();
                    path.moveTo(width / 2, height / 2);
                    if (progress < 0.125) {
                        path.lineTo(width / 2, 0);
                        // E.g. progress 0.1 is 36 degrees; on a 200x200 view the point is at x =
                        // 100 + tan(36°)*100 ≈ 172.7 on the top edge.
                        path.lineTo(width / 2 + (float) Math.tan(Math.toRadians(progress * 360)) * height / 2, 0);
                        path.close();
                        offscreenCanvas.drawPath(path, progressPaint);
                    } else if (progress < 0.375) {
                        path.lineTo(width / 2, 0);
                        path.lineTo(width, 0);
                        // Right edge: the offset comes from the angle past 90 degrees, so progress
                        // 0.25 lands at the middle of the edge.
                        path.lineTo(width, height / 2 + (float) Math.tan(Math.toRadians(progress * 360 - 90)) * width / 2);
                        path.close();
                        offscreenCanvas.drawPath(path, progressPaint);
                    } else if (progress < 0.625) {
                        path.lineTo(width / 2, 0);
                        path.lineTo(width, 0);
                        path.lineTo(width, height);
                        // Bottom edge, measured from 180 degrees; progress 0.5 lands at the bottom
                        // center.
                        path.lineTo(width / 2 + (float) Math.tan(Math.toRadians(180 - progress * 360)) * height / 2, height);
                        path.close();
                        offscreenCanvas.drawPath(path, progressPaint);
                    } else if (progress < 0.875) {
                        path.lineTo(width / 2, 0);
                        path.lineTo(width, 0);
                        path.lineTo(width, height);
                        path.lineTo(0, height);
                        path.lineTo(0, height / 2 + (float) Math.tan(Math.toRadians(270 - progress * 360)) * width / 2);
                        path.close();
                        offscreenCanvas.drawPath(path, progressPaint);
                    } else if (progress <= 1.0) {
                        path.lineTo(width / 2, 0);
                        path.lineTo(width, 0);
                        path.lineTo(width, height);
                        path.lineTo(0, height);
                        path.lineTo(0, 0);
                        path.lineTo(width / 2 + (float) Math.tan(Math.toRadians(progress * 360 - 360)) * height / 2, 0);
                        path.close();
                        offscreenCanvas.drawPath(path, progressPaint);
                    }
                }
                break;
        }
        // 写入蒙版图片
        offscreenCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        // 把绘制好的画布绘制在当前组件上
        canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
    }

    /**
     * clearPaint uses CLEAR so drawPaint in onDraw wipes the offscreen bitmap to transparent each
     * frame.
     */
    private void init() {
        maskBitmap = loadMaskBitmap();
        if (maskPaint == null) {
            Paint tempPaint = new Paint();
            tempPaint.setFilterBitmap(false);
            tempPaint.setAntiAlias(true);
            Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            tempPaint.setXfermode(xfermode);
            maskPaint = tempPaint;
        }
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        pressedPaint.setColor(pressedColor);
        pressedPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Returns null when decoding throws OutOfMemoryError.
     */
    private Bitmap loadMaskBitmap() {
        Bitmap bitmap = null;
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.comb_gift_select_mask);
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    ValueAnimator animator;

    ActionUpListener actionUpListener;

    public void setActionUpListener(ActionUpListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    public interface ActionUpListener {
        void onActionUp();
    }
}
