/*
 * Custom View that draws an optional icon followed by text runs in their own colours, all shifted
 * by offset. setMessages stores the runs, measures the total contentWidth and parks the content at
 * the right edge. startMarquee then posts tick, which moves offset left every 16 ms and redraws
 * until all the content has passed the left edge. onDraw lays out the icon and runs from offset,
 * and onDetachedFromWindow ends the loop.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of coloured text runs after an icon, scrolled from the right edge to the left until
 * it has left the view; then the state listener hears onMarqueeFinished.
 */
public class MarqueeTextView extends View {
    private static final int FRAME_MS = 16;
    private static final float SPEED_DP_PER_SECOND = 80f;

    /**
     * Null text becomes "" so that measuring and drawing need no null check.
     */
    public static class TextItem {
        public final String text;
        public final int color;

        public TextItem(String text, int color) {
            this.text = text == null ? "" : text;
            this.color = color;
        }
    }

    public interface MarqueeStateListener {
        void onMarqueeFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TextItem> items = new ArrayList<TextItem>();
    private Drawable icon;
    private MarqueeStateListener stateListener;
    /**
     * X position where the content starts; it begins at the view width and only decreases while
     * running.
     */
    private float offset;
    /**
     * The icon slot plus the measured width of every run, in pixels; tick uses it to tell when the
     * tail has left the view.
     */
    private float contentWidth;
    private boolean running = false;
    /**
     * Pixels moved per tick: 80 dp/s over 16 ms. At density 2 that is 160 px/s × 0.016 s = 2.56
     * px.
     */
    private final float stepPerFrame;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The text size is 14 sp, and both the icon height and the measured view height derive
        // from it.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        stepPerFrame = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPEED_DP_PER_SECOND,
                getResources().getDisplayMetrics()) * FRAME_MS / 1000f;
    }

    public void setStateListener(MarqueeStateListener listener) {
        stateListener = listener;
    }

    /** The runs to show and the icon drawn before them (0 for none). */
    public void setMessages(List<TextItem> messages, int iconRes) {
        items.clear();
        if (messages != null) {
            items.addAll(messages);
        }
        icon = iconRes != 0 ? getResources().getDrawable(iconRes) : null;
        contentWidth = iconWidth();
        for (TextItem item : items) {
            contentWidth += paint.measureText(item.text);
        }
        // getWidth is 0 until layout, so content set before then starts at x 0 rather than at the
        // right edge.
        offset = getWidth();
        invalidate();
    }

    public void startMarquee() {
        // Removing any pending tick first keeps a second start from running two loops at twice the
        // speed.
        removeCallbacks(tick);
        offset = getWidth();
        running = true;
        post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            offset -= stepPerFrame;
            invalidate();
            // The marquee finishes once offset + contentWidth < 0. With contentWidth 300 px, the
            // last tick is the one that takes offset below -300, and the listener is told once.
            if (offset + contentWidth < 0) {
                running = false;
                if (stateListener != null) {
                    stateListener.onMarqueeFinished();
                }
            } else {
                // postDelayed only sets a minimum delay, so on a busy main thread the scroll slows
                // down rather than skipping ahead.
                postDelayed(this, FRAME_MS);
            }
        }
    };

    private float iconWidth() {
        if (icon == null) {
            return 0;
        }
        // The icon is drawn h = 1.2 × text size tall, with its width scaled to keep the aspect
        // ratio, plus a 0.2h gap before the text. For text 42 px, h is 50.4 and a 64x64 icon takes
        // 50.4 + 10.08 = 60.48 px. With no intrinsic height, a width of 1.2h is used.
        float h = paint.getTextSize() * 1.2f;
        int iw = icon.getIntrinsicWidth();
        int ih = icon.getIntrinsicHeight();
        return ih > 0 ? h * iw / ih + h * 0.2f : h * 1.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 1.6 × text size plus padding. The width asks for contentWidth, which the
        // parent's spec may clip.
        int height = (int) (paint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) contentWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the loop so that no ticks run after detach; the finish callback is not sent in that
        // case.
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = offset;
        float h = paint.getTextSize() * 1.2f;
        float top = (getHeight() - h) / 2f;
        if (icon != null) {
            // Subtracting the 0.2h gap gives the icon's drawn width; the text then starts after
            // the full slot.
            float w = iconWidth() - h * 0.2f;
            icon.setBounds((int) x, (int) top, (int) (x + w), (int) (top + h));
            icon.draw(canvas);
            x = offset + iconWidth();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This centres the text vertically. Ascent is negative, so subtracting the midpoint of
        // ascent and descent puts the baseline half a glyph height below the centre.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        for (TextItem item : items) {
            paint.setColor(item.color);
            canvas.drawText(item.text, x, baseline, paint);
            x += paint.measureText(item.text);
        }
    }
}
