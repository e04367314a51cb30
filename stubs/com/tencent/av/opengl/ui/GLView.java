// Stand-in for the AV SDK GL view toolkit (com.tencent.av.opengl, drawn by the native engine,
// which is not part of this build): a widget tree with bounds and visibility.
package com.tencent.av.opengl.ui;

import android.graphics.Rect;

public class GLView {
    private final Rect bounds = new Rect();
    private int visibility = 0;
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

    // Colour, paddings and rotation are the native engine's to draw; there is none to draw them.
    public void setBackgroundColor(int color) {
    }

    public void setPaddings(int left, int top, int right, int bottom) {
    }

    public void setRotation(int rotation) {
    }

    public void invalidate() {
        if (parent != null) {
            parent.invalidate();
        }
    }
}
