// Stand-in for the AV SDK GL view toolkit (com.tencent.av.opengl, drawn by the native engine,
// which is not part of this build): a widget tree with bounds, visibility and padding.
package com.tencent.av.opengl.ui;

import android.graphics.Rect;

public class GLView {
    private final Rect bounds = new Rect();
    private final Rect paddings = new Rect();
    private int visibility = 0;
    
    private int backgroundColor;
    private int rotation;
    GLViewGroup parent;

    public void layout(int left, int top, int right, int bottom) {
        boolean changed = bounds.left != left || bounds.top != top || bounds.right != right || bounds.bottom != bottom;
        bounds.set(left, top, right, bottom);
        onLayout(changed, left, top, right, bottom);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        invalidate();
    }

    public int getVisibility() {
        return visibility;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        paddings.set(left, top, right, bottom);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void invalidate() {
        if (parent != null) {
            parent.invalidate();
        }
    }
}
