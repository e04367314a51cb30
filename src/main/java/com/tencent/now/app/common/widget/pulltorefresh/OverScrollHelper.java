/*
 * Called with a refreshable view's overScrollBy values. When a fling, not a touch, carries the
 * scroll past the content, it moves the container so the header or footer shows; when the scroll
 * comes back near an edge, it animates the container to 0. It does nothing unless pulling is
 * allowed, no refresh is running, and the view's own over-scroll mode is OVER_SCROLL_NEVER.
 */
package com.tencent.now.app.common.widget.pulltorefresh;

import android.view.View;

/**
 * Moves a PullToRefreshBase while its refreshable view is flung past its content, so the edge
 * shows the header (or footer) and springs back afterwards.
 */
public final class OverScrollHelper {

    /**
     * Arguments are the refreshable view's overScrollBy values along the pull axis, its scroll
     * range, the distance within which it counts as at the edge, and a scale for the movement.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        int delta, scroll;
        // Only the values along the container's pull axis are used.
        if (view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL) {
            delta = deltaX;
            scroll = scrollX;
        } else {
            delta = deltaY;
            scroll = scrollY;
        }
        if (!view.getMode().permitsPullToRefresh() || isTouchEvent || view.isRefreshing()
                || view.getRefreshableView().getOverScrollMode() != View.OVER_SCROLL_NEVER) {
            return;
        }
        // Projected scroll position. With scrollRange 1000, threshold 10 and scale 1: value -40
        // moves the container to -40 and shows the header. Value 1030 moves it to +30 and shows
        // the footer. Values 5 or 995 animate back to 0. Value 500 does nothing.
        int value = delta + scroll;
        if (value < -fuzzyThreshold) {
            if (view.getMode().showHeaderLoadingLayout()) {
                view.setHeaderScroll((int) (scaleFactor * value));
            }
        } else if (value > scrollRange + fuzzyThreshold) {
            if (view.getMode().showFooterLoadingLayout()) {
                view.setHeaderScroll((int) (scaleFactor * (value - scrollRange)));
            }
        } else if (Math.abs(value) <= fuzzyThreshold || Math.abs(value - scrollRange) <= fuzzyThreshold) {
            view.smoothScrollTo(0);
        }
    }
}
