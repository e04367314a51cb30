/*
 * Base for drawable objects placed by center and size, whose public fields are changed by
 * animators and read by the render thread. draw rotates the canvas about the pivot and the
 * sprite's center, lets the subclass paint, then undoes the rotation.
 */
package com.tencent.lightsurface.sprite;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tencent.lightsurface.Effect;
import com.tencent.lightsurface.animation.BaseAnimator;

import java.util.List;

public abstract class Sprite {
    private List<BaseAnimator> animators = null;
    private List<Effect> children = null;
    public volatile int centerX, centerY, width, height; // 精灵的属性

    public volatile int pivotX = 0; //围绕该点旋转（默认是中间）
    public volatile int pivotY = 0;
    public volatile int alpha = 255;
    public float pivotRotation = 0; //整体旋转角度
    public float rotation = 0; //当前图像的额外旋转角度
    public volatile boolean needsRedraw = true;

    public boolean visible = true;

    Matrix matrix = new Matrix();
    private boolean recycled = false;

    public Sprite(){

    }
    /**
     * The pivot starts at the center, so a pivot rotation turns the sprite in place until
     * resetRotation moves the pivot to the origin.
     */
    public Sprite(int centerX, int centerY, int width, int height) {
        this.centerX = centerX;
        this.pivotX = centerX;
        this.centerY = centerY;
        this.pivotY = centerY;
        this.width = width;
        this.height = height;
    }

    public void setAnimators(List<BaseAnimator> animators) {
        this.animators = animators;
    }

    public List<BaseAnimator> getAnimators() {
        return animators;
    }

    public List<Effect> getChildren() {
        return children;
    }

    public abstract void onDraw(Canvas canvas, Paint paint);

    public void draw(Canvas canvas, Paint paint) {
        paint.setAlpha(alpha);
        // preRotate composes onto this sprite's own matrix; the opposite rotations after onDraw,
        // applied in reverse order, bring it back to what it held before.
        matrix.preRotate(pivotRotation, pivotX, pivotY);
        matrix.preRotate(rotation, centerX, centerY);
        canvas.setMatrix(matrix);
        onDraw(canvas, paint);
        matrix.preRotate(-rotation, centerX, centerY);
        matrix.preRotate(-pivotRotation, pivotX, pivotY);
        canvas.setMatrix(matrix);
        // After each draw, pivotRotation and the pivot return to 0 while rotation stays, so
        // pivotRotation must be set again before every frame that needs it.
        resetRotation();
    }

    public void drawWithoutTransform(Canvas canvas, Paint paint) {
        paint.setAlpha(alpha);
        onDraw(canvas, paint);
    }

    protected void resetRotation(){
        pivotRotation = 0;
        pivotX = 0;
        pivotY = 0;
    }
    public boolean isRecycled() {
        return recycled;
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
