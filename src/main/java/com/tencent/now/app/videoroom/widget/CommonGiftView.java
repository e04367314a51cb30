/*
 * A horizontal gift list that keeps a combo popup tied to the selected cell and reports swipes
 * past its end. Acting as its own scroll listener, it records the visible window and whether the
 * list is moving, hides the popup while the selected item is out of view and realigns it on every
 * scroll. The count and time getters read from the popup and return 0 when it is null.
 */
package com.tencent.now.app.videoroom.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.misc.utils.CompatUtils;
import com.tencent.now.app.common.widget.HListView.AbsHListView;
import com.tencent.now.app.common.widget.HListView.HListView;
import com.tencent.room.R;

public class CommonGiftView extends HListView implements BackgroundTaskRunner.TaskOwner,
        AbsHListView.OnScrollListener {
    private DisplayImageOptions displayOptions;
    private ComboGiftPopup tracker;
    /** combo handle */
    private OnClickCombGiftListener clickListener;
    private OnScrollOverListener scrollOverListener;
    /**
     * -1 means no selected item; onScroll then leaves the popup alone.
     */
    private int selectedPosition;
    private int firstVisible;
    private int visibleCount;
    private boolean scrolling;

    public void setOnClickCombGiftListener(OnClickCombGiftListener l) {
        clickListener = l;
    }

    public long getTimeSeq() {
        return tracker == null ? 0 : tracker.getSendTime();
    }

    public int getGiftCount() {
        return tracker == null ? 0 : tracker.getTotal();
    }

    public int getSendCount() {
        return tracker == null ? 0 : tracker.getRemaining();
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
        if(scrollState == 0) {
            scrolling = false;
        }else{
            scrolling = true;
        }
    }

    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
        if(tracker != null && tracker.isShowing() && selectedPosition != -1) {
            // The visible window is inclusive: first item 3 with 4 visible covers positions 3 to
            // 6, so the popup shows for position 5 and hides for 7.
            if (selectedPosition >= firstVisibleItem && selectedPosition <= (firstVisibleItem + visibleItemCount - 1)) {
                tracker.setVisible(true);
            } else {
                tracker.setVisible(false);
            }
            // Realigned even while hidden, so it is already in place when the item scrolls back
            // into view.
            tracker.alignToAnchor();
        }
    }

    public interface OnClickCombGiftListener {
    }


    protected CommonGiftView(Context context) {
        super(context);
    }

    public DisplayImageOptions getGiftDisplayImageOptions() {
        if (displayOptions == null) {
            // Built once on first call and reused; the default gift image stands in for an empty
            // URL or a failed load.
            displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri
                    (R.drawable.gift_default).showImageOnFail(R.drawable.gift_default).cacheInMemory(true).cacheOnDisk(true).build();
        }

        return displayOptions;
    }

    public interface OnScrollOverListener {
        public void onScrollOver(boolean left);
    }

    public void setOnScrollOverListener(OnScrollOverListener l)
    {
        scrollOverListener = l;
    }

    CompatUtils.SwipeDetector scrollDetector = new CompatUtils.SwipeDetector();
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        super.onTouchEvent(event);

        if (getChildCount() == 0)
            return false;

        scrollDetector.trackTouch(event);

        if (scrollDetector.swipedLeft && getLastVisiblePosition() == getCount() - 1)
        {
            // The task is posted with this view as its owner, and the edge and scrolling checks
            // run inside it, against the state at that time.
            BackgroundTaskRunner.post(this, new Runnable()
            {
                @Override
                public void run()
                {
                    View child = getChildAt(getChildCount() - 1);

                    if (child.getRight() <= getWidth() && !scrolling && scrollOverListener != null) {
                        scrollOverListener.onScrollOver(false);
                    }
                }
            });

        }

        // Returns true whenever the list has children, taking the gesture even when no notice was
        // posted.
        return true;
    }


}
