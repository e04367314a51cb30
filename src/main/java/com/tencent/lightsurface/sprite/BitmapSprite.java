/*
 * Draws its bitmap scaled into a width-by-height box centered on the sprite's center, reusing one
 * Rect per sprite.
 */
package com.tencent.lightsurface.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapSprite extends Sprite {
    public Bitmap bitmap;
    private Rect bounds = new Rect();

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // Integer halves: width 101 at centerX 50 gives left 0 and right 100.
        bounds.left = centerX - width / 2;
        bounds.top = centerY - height / 2;
        bounds.right = centerX + width / 2;
        bounds.bottom = centerY + height / 2;
        if(bitmap != null){
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }
}
