/*
 * Strokes an anti-aliased circle or oval outline around the sprite's center, using the RGB of
 * color with the sprite's current alpha, so alpha animators fade it.
 */
package com.tencent.lightsurface.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class OvalSprite extends Sprite {
    private RectF bounds = null;
    public float strokeWidth;
    public int color;

    public OvalSprite(int cx, int cy, int width, int height, int color, int strokeWidth) {
        super(cx, cy, width, height);
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.bounds = new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(strokeWidth);
        // The alpha of color is ignored; only the sprite's alpha field is used.
        paint.setARGB(alpha, Color.red(color), Color.green(color), Color.blue(color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Equal sides draw a circle of radius width / 2; otherwise the reused bounds are refreshed
        // from the current center, so the rect built in the constructor only seeds them.
        if (width == height) {
            canvas.drawCircle(centerX, centerY, width / 2, paint);
        } else {
            bounds.left = centerX - width / 2;
            bounds.top = centerY - height / 2;
            bounds.right = centerX + width / 2;
            bounds.bottom = centerY + height / 2;
            canvas.drawOval(bounds, paint);
        }
    }
}
