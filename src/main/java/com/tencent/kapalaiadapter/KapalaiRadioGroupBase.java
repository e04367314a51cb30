/*
 * RadioGroup that gives subclasses an afterLayout hook, which is empty here.
 */
package com.tencent.kapalaiadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class KapalaiRadioGroupBase extends RadioGroup {

    public KapalaiRadioGroupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the group has positioned its children, so subclasses see their final bounds.
        afterLayout();
    }

    protected void afterLayout() {
    }
}
