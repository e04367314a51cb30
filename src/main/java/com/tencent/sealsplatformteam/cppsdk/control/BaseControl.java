/*
 * Base for controls described on the native side. The constructor pulls the control's type and
 * bounds from the JNI bridge. updateLayout re-reads the bounds and repositions the subclass's view
 * only when x, y, width or height changed. Subclasses supply the view through getView, and it must
 * already exist when updateLayout runs.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.sealsplatformteam.cppsdk.Bounds;
import com.tencent.sealsplatformteam.cppsdk.Control;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

public abstract class BaseControl implements Control {
    protected final SealsJNI jni;
    public final long controlId;
    public final int index;
    public final String controlType;
    /**
     * Replaced, not mutated, whenever updateLayout sees a different rectangle.
     */
    public Bounds bounds;

    public BaseControl(SealsJNI jni, long controlId, int index) {
        this.jni = jni;
        this.index = index;
        this.controlType = jni.getControlType(controlId);
        this.bounds = new Bounds(jni, jni.getControlXYWH(controlId));
        this.controlId = controlId;
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    public void updateLayout(long controlId) {
        Bounds newBounds = new Bounds(jni, jni.getControlXYWH(controlId));
        // Comparing all four values skips relayout when the native side reports the same rectangle
        // again.
        if (bounds.x != newBounds.x || bounds.y != newBounds.y || bounds.width != newBounds.width || bounds.height != newBounds.height) {
            bounds = newBounds;

            View view = getView();
            Context context = view.getContext();
            int width = Bounds.toPixels(context, newBounds.width),
                    height = Bounds.toPixels(context, newBounds.height),
                    left = Bounds.toPixels(context, newBounds.x),
                    top = Bounds.toPixels(context, newBounds.y);


            // Assumes the view is a child of a FrameLayout with its params already set; the left
            // and top margins then act as its absolute offset.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            params.setMargins(left, top, 0, 0);

            // 设置新的布局参数
            view.setLayoutParams(params);
        }
    }

    protected abstract View getView();
}
