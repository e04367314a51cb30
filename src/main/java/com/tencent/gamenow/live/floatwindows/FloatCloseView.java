/*
 * Full-window view that hides the panel on touch: every touch event it receives calls
 * FloatWindowManager.hidePanelView and is consumed.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 悬浮小窗的关闭窗口
 */
public class FloatCloseView extends LinearLayout {
    private WindowManager.LayoutParams windowParams;

    protected FloatCloseView(Context context) {
        super(context);
    }
    
    /**
     * 点击关闭
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for each delivered event, down, move or up alike, so the panel hides on first
        // contact rather than on release.
        close();
        return true;
    }
    
    public void setParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }
    
    private void close() {
        FloatWindowManager.hidePanelView(getContext());
    }
}
