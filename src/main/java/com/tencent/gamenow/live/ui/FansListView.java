/*
 * List view that asks FansPlayerCenter to schedule a refresh after its normal touch handling; init
 * sets which pull gestures are enabled.
 */
package com.tencent.gamenow.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.gamenow.live.fans.FansPlayerCenter;
import com.tencent.now.app.common.widget.pullablelist.LiteLiveListView;

public class FansListView extends LiteLiveListView {
    public FansListView(Context context) {
        super(context);
    }

    public FansListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The applicant list refreshes by pulling down; it has no further pages to load.
     */
    public void init() {
        setPullRefreshEnable(true);
        setPullLoadEnable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event, each move included, schedules a refresh; the result of the normal
        // handling is returned unchanged.
        final boolean bFlag = super.onTouchEvent(ev);
        FansPlayerCenter.getInstance().scheduleRefresh();
        return bFlag;
    }
}
