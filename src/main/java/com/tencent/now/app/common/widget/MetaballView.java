/*
 * Draws BALL_COUNT small balls in a row and a larger ball whose x follows progress across them.
 * The animator started on attach drives progress from 0 to 1 and back forever, and each update
 * redraws. Sizes come from getRadius and getItemDivider, which scale with screen density and can
 * be overridden.
 */
package com.tencent.now.app.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Loading indicator: a row of balls and one ball that travels back and forth along them, joined
 * to a ball it passes by a "metaball" bridge while they are close.
 */
public class MetaballView extends View {
    private static final int BALL_COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bridge = new Path();
    private float progress;
    private ValueAnimator animator;

    public MetaballView(Context context) {
        super(context);
        init();
    }

    public MetaballView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MetaballView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(0xff12b7f5);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Subclasses read their styled attributes here. */
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * 6 dp. Static balls are drawn at 0.6 of this radius and the moving ball at 0.8.
     */
    protected int getRadius() {
        return (int) (6 * getResources().getDisplayMetrics().density);
    }

    protected int getItemDivider() {
        return (int) (10 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int r = getRadius();
        // Ball diameters, the gaps, and one extra diameter of margin. At density 1 this gives 4×12
        // + 3×10 + 12 = 90 px wide, and the height is 4r = 24 px, both plus padding.
        int width = BALL_COUNT * 2 * r + (BALL_COUNT - 1) * getItemDivider() + 2 * r;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(4 * r + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach and cancelled on detach, so a detached view does
        // no animation work.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The reversing repeat sends the moving ball to the last ball and back.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getRadius();
        float step = 2 * r + getItemDivider();
        float cy = getHeight() / 2f;
        // The first ball's centre sits 2r in from the left padding, matching the extra margin
        // counted in onMeasure.
        float startX = getPaddingLeft() + 2 * r;
        float movingX = startX + progress * step * (BALL_COUNT - 1);
        float movingR = r * 0.8f;
        for (int i = 0; i < BALL_COUNT; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, cy, r * 0.6f, paint);
            float d = Math.abs(cx - movingX);
            // The d > 0 check skips a ball that the moving ball sits exactly on. For example, r 6
            // and divider 10 give a step of 22 and a 13.2 px range; at d 6.6 the half-thickness h
            // is 3.6 × 0.5 = 1.8.
            if (d < step * 0.6f && d > 0) {
                // bridge narrowing with the distance between the two balls
                float h = Math.min(r * 0.6f, movingR) * (1 - d / (step * 0.6f));
                bridge.reset();
                bridge.moveTo(cx, cy - h);
                // Control points on the centre line pinch the bridge towards its middle.
                bridge.quadTo((cx + movingX) / 2, cy, movingX, cy - h);
                bridge.lineTo(movingX, cy + h);
                bridge.quadTo((cx + movingX) / 2, cy, cx, cy + h);
                bridge.close();
                canvas.drawPath(bridge, paint);
            }
        }
        // Drawn last so it covers the bridge ends at its centre.
        canvas.drawCircle(movingX, cy, movingR, paint);
    }
}
