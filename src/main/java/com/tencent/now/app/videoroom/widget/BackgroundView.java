/*
 * Draws a blue rectangle and, inset inside it by a 4 dp margin, a red one, so a red panel shows
 * with a thin blue border; both paints and the pixel margin are set once at construction and
 * reused on every draw.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mediasdk.nowsdk.common.DeviceManager;

public class BackgroundView extends View {

    private Paint bluePaint = new Paint();
    private Paint redPaint = new Paint();

    private int padding;

    public BackgroundView(Context context) {
        this(context, null);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        bluePaint.setColor(Color.BLUE);
        redPaint.setColor(Color.RED);
        // The margin is given in dp and converted to pixels, so the border keeps the same physical
        // width across screen densities.
        padding = DeviceManager.dip2px(getContext(), 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, getTop(), getRight(), getBottom(), bluePaint);
        // Drawn second so it covers the blue rectangle everywhere except a padding-wide band along
        // each edge.
        canvas.drawRect(padding, getTop() + padding, getRight() - padding, getBottom() - padding, redPaint);
    }
}
