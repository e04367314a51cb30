/*
 * A FrameLayout that keeps its children stacked in z order. mItemList mirrors the child list index
 * for index: addItem inserts into both at the same position, and removeItem removes from both.
 * Each addView overload throws, so nothing else can shift those indices. A layout listener reports
 * bounds changes, which SealsJNI forwards to native code.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedList;

@Keep
public class SealsLayout extends FrameLayout {

    public interface OnLayoutChangedListener {
        void onLayoutChanged(int l, int t, int r, int b);
    }

    private OnLayoutChangedListener mOnLayoutChangedListener;

    /**
     * The item at position i is the view at child index i, and z never decreases along the list.
     */
    private LinkedList<Control> mItemList = new LinkedList<>();

    public SealsLayout(Context context) {
        super(context);
    }

    public SealsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SealsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SealsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fires only when the bounds changed, not on every layout pass.
        if (changed && mOnLayoutChangedListener != null) {
            mOnLayoutChangedListener.onLayoutChanged(left, top, right, bottom);
        }
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener onLayoutChangedListener) {
        mOnLayoutChangedListener = onLayoutChangedListener;
    }

    public void addItem(Control container) {

        Bounds bounds = container.getBounds();

        int z = bounds.z;

        //按z序插入，保持列表有序
        int index = mItemList.size();
        // Inserts before the first item with a larger z, so items with equal z keep their
        // insertion order and the newest is drawn above them. For example, with z values
        // [1,3,3,5], a new 3 gets index 3. The default index appends when no larger z exists.
        for (int i = 0; i < mItemList.size(); i++) {
            Control comp = mItemList.get(i);

            int zComp = comp.getBounds().z;

            if (z < zComp) {
                index = i;
                break;
            }
        }

        mItemList.add(index, container);

        int w = Bounds.dpToPx(getContext(), bounds.w);
        int h = Bounds.dpToPx(getContext(), bounds.h);

        int margin_left = Bounds.dpToPx(getContext(), bounds.x);
        int margin_top = Bounds.dpToPx(getContext(), bounds.y);


        // The size and the top and left margins are the dp bounds converted to pixels, which
        // places the view at x,y within this layout.
        LayoutParams layoutParams = new LayoutParams(w, h);
        layoutParams.setMargins(margin_left, margin_top, 0, 0);

        // super.addView bypasses the throwing overrides; index matches the list position chosen
        // above.
        super.addView(container.createView(getContext()), index, layoutParams);
    }

    public void removeItem(Control container) {
        // indexOf uses equals; an item that is not present is ignored.
        int index = mItemList.indexOf(container);

        if (index != -1) {
            mItemList.remove(index);
            super.removeViewAt(index);
        }
    }
}
