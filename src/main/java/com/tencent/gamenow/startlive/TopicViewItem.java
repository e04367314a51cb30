/*
 * Centered TextView with 8dp horizontal padding; all three constructors apply this through init.
 */
package com.tencent.gamenow.startlive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TopicViewItem extends TextView {
    public TopicViewItem(Context context) {
        super(context);
        init(context);
    }

    public TopicViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int pixel8 = dpToPx(8);
        setPadding(pixel8, 0, pixel8, 0);
        setGravity(Gravity.CENTER);
    }

    /**
     * Converts dp to pixels, rounding to nearest: 8dp at density 2.0 gives 16.5, truncated to 16.
     */
    public int dpToPx(float dp) {
        return (int) ((dp * this.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
