/*
 * Draws a horizontal bar whose filled width is a fraction of the view's measured width, and fades
 * the bar out once that fraction reaches 1. An integer progress clamped to 0..max is kept
 * alongside a float visualProgress used for drawing. setProgress sets both at once, while
 * setProgressWithDuration animates visualProgress through the VISUAL_PROGRESS property with an
 * ObjectAnimator. Animated and max-driven updates only take effect on the thread that constructed
 * the bar, and the fade-out ends by setting the view GONE.
 */
package com.tencent.now.app.web;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.tencent.now.app.common.widget.HListView.util.NumberUtils;

/**
 * Horizontal progress bar shown while a web page loads.
 */
public class WebLoadProgressBar extends View
{
    // Android Classes
    private Paint paint;
    /**
     * Cached in onMeasure for use by onDraw.
     */
    private int measuredWidth, measuredHeight;

    // Progress related fields
    private int progress;
    /**
     * Progress is stored in units of 1/max; WebLoadProgressController sets max to 1000.
     */
    private int max = 10000;
    private Rect progressRect = new Rect();

    /**
     * Lets ObjectAnimator read and write visualProgress; each animated frame goes through
     * setVisualProgress, so the invalidation and the fade-out check happen on every frame.
     */
    private final FloatProperty<WebLoadProgressBar> VISUAL_PROGRESS = new FloatProperty<WebLoadProgressBar>("visual_progress")
    {
        @Override
        public void setValueFloat(WebLoadProgressBar object, float value)
        {
            object.setVisualProgress(value);
            object.visualProgress = value;
        }

        @Override
        public Float get(Object object)
        {
            return ((WebLoadProgressBar) object).visualProgress;
        }
    };

    /**
     * Fraction of the width to fill, derived as progress / max.
     */
    float visualProgress;

    /**
     * Id of the constructing thread; setProgressOnOwnerThread compares the current thread against
     * it.
     */
    private long ownerThreadId = Thread.currentThread().getId();

    /**
     * Whether postInvalidate() is suppressed.
     */
    private boolean invalidateSuppressed = false;

    public WebLoadProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0x05, 0xd3, 0x80));
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    public WebLoadProgressBar(Context context)
    {
        this(context, null);
    }

    public WebLoadProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Example: visualProgress 0.5 on a view 1080 px wide fills a rect 540 px wide across the
        // full measured height.
        progressRect.set(0, 0, (int) (visualProgress * measuredWidth), measuredHeight);
        canvas.drawRect(progressRect, paint);
    }

    @Override
    public void postInvalidate()
    {
        if (!invalidateSuppressed)
        {
            super.postInvalidate();
        }
    }

    public synchronized int getProgress()
    {
        return progress;
    }

    public synchronized int getMax()
    {
        return max;
    }

    /**
     * Sets the max value for the progress indicator and immediately invalidates the view so it will
     * be painted with the correct progress state.
     *
     * @param max An integer representing the max value for the progress bar.
     */
    public synchronized void setMax(int max)
    {
        // A negative max is treated as 0; applyProgress then draws a fraction of 0 instead of
        // dividing by zero.
        if (max < 0)
        {
            max = 0;
        }

        if (max != this.max)
        {
            this.max = max;
            postInvalidate();

            // Progress is clamped to the new max and reapplied without animation. For example,
            // progress 800 with max changed from 1000 to 400 becomes 400, a full bar, which also
            // starts the fade-out.
            if (progress > max)
            {
                progress = max;
            }
            setProgressOnOwnerThread(progress, false, 0);
        }
    }

    public void setProgress(int p)
    {
        // Sets visualProgress directly rather than through setVisualProgress, so reaching max here
        // draws a full bar without starting the fade-out; this path also skips the owner-thread
        // check.
        int curProgress = NumberUtils.clamp(p, 0, max);
        if (curProgress != progress)
        {
            progress = curProgress;
            visualProgress = ((float) progress) / max;
            invalidate();
        }
    }

    public void setProgressWithDuration(int p, int updateTime)
    {
        // progress jumps to the target at once while visualProgress animates toward it over
        // updateTime ms; a target equal to the current progress starts no animation.
        updateProgress(p, updateTime);
        invalidate();
    }

    private synchronized boolean updateProgress(int p, int updateTime)
    {
        boolean needDelayedFinished = false;

        int curProgress = NumberUtils.clamp(p, 0, max);

        if (curProgress != progress)
        {
            progress = curProgress;

            setProgressOnOwnerThread(progress, true, updateTime);
            needDelayedFinished = true;
        }
        return needDelayedFinished;
    }

    private synchronized void setProgressOnOwnerThread(int p, boolean animate, int updateTime)
    {
        // Calls from any other thread return without changing visualProgress, although
        // updateProgress has already stored the new progress.
        if (ownerThreadId == Thread.currentThread().getId())
        {
            applyProgress(p, animate, updateTime);
        }
    }

    private synchronized void applyProgress(int p, boolean animate, int updateTime)
    {
        float newProgress = 0;

        // A max of 0 maps any progress to a fraction of 0.
        if (max > 0)
        {
            newProgress = ((float) p) / max;
        }

        if (animate)
        {
            // With a single target value, the animator starts from the current value it reads
            // through VISUAL_PROGRESS.get.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, VISUAL_PROGRESS, newProgress);
            animator.setDuration(updateTime);
            animator.start();
        }
        else
        {
            setVisualProgress(newProgress);
        }
    }

    /**
     * Sets the visual progress for this WebLoadProgressBar.
     */
    final void setVisualProgress(float progress)
    {
        visualProgress = progress;

        // invokes onDraw()
        invalidate();
        // Compared with a 1e-6 tolerance rather than ==; once the bar is full, the view fades out.
        if (Math.abs(1 - progress) < 1e-6)
        {
            startAnimation(createFadeOutAnimation());
        }
    }

    private Animation createFadeOutAnimation()
    {
        Animation fadeOutAnim = new AlphaAnimation(1f, 0f);
        fadeOutAnim.setFillEnabled(true);
        fadeOutAnim.setDuration(500);
        // Fill-after holds alpha at 0 from the end of the animation until visibility becomes GONE;
        // the animation is cleared then, so the bar shows again when it is next made visible.
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setInterpolator(new AccelerateInterpolator());
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // 进度动画结束
                clearAnimation();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        return fadeOutAnim;
    }

    public abstract class FloatProperty<T> extends Property
    {
        public void set(Object object, Object value)
        {
            // The animator passes a boxed Float here; it is unboxed and routed to setValueFloat.
            setValue((T) object, (Float) value);
        }

        public FloatProperty(String name)
        {
            super(Float.class, name);
        }

        /**
         * A type-specific variant of {@link #set(Object, Object)} for values of type
         * <code>float</code>.
         */
        public abstract void setValueFloat(T object, float value);

        final public void setValue(T object, Float value)
        {
            setValueFloat(object, value);
        }
    }

    /**
     * Sets the progress bar color as an ARGB color int.
     */
    public void setProgressBarColor(int color)
    {
        if (paint != null)
        {
            paint.setColor(color);
            invalidate();
        }
    }
}
