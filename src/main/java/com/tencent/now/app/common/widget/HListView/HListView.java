/*
 * Concrete horizontal list with no behaviour of its own; layout, scrolling, recycling and taps all
 * come from AbsHListView.
 */
package com.tencent.now.app.common.widget.HListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontally scrolling list view.
 */
public class HListView extends AbsHListView {

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
