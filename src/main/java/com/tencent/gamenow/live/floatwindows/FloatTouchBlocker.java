/*
 * Layout that consumes every touch event delivered to it, and exposes four sign pairs for x and y.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Consumes all touch events
 */
public class FloatTouchBlocker extends RelativeLayout {
    /**
     * Read index by index with SIGN_Y, the entries give (1,1), (1,-1), (-1,1) and (-1,-1), one per
     * sign combination.
     */
    public static final int[] SIGN_X = {
        1, 1, -1, -1
    };
    public static final int[] SIGN_Y = {
        1, -1, 1, -1
    };
    private WindowManager.LayoutParams windowParams;
    
    /**
     * 拦截触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
    
    public void setParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    protected FloatTouchBlocker(Context context) {
        super(context);
    }
}
