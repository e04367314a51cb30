/*
 * Extends ListView with a pull-down header and a load-more footer, both driven from onTouchEvent
 * before the normal list handling. The header is a TextView whose height follows the drag.
 * Releasing at or past 60 dp sets refreshing, holds the header at that height and calls onRefresh;
 * it stays there until stopRefresh shrinks it to zero. The footer starts loading when tapped or
 * when an upward pull at the list end passes a threshold, and stays in the loading state until
 * stopLoadMore. The list is its own scroll listener and forwards scroll events to the listener a
 * caller sets.
 */
package com.tencent.now.app.common.widget.pullablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh (a header that grows while pulled at the top) and
 * load-more (a footer that loads when tapped or pulled up at the end). The listener hears
 * onRefresh and onLoadMore; stopRefresh and stopLoadMore put header and footer back.
 */
public class LiteLiveListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Footer text in its three states: idle, ready to load on release, loading. */
    public static class FooterView extends TextView {
        /**
         * Defaults for the three states; setHintTexts replaces them.
         */
        private String normalText = "查看更多";
        private String readyText = "松开载入更多";
        private String loadingText = "正在加载...";
        private int state;

        public FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setState(STATE_NORMAL);
        }

        public void setHintTexts(String normal, String ready, String loading) {
            normalText = normal;
            readyText = ready;
            loadingText = loading;
            // Re-applies the current state so the new texts show at once.
            setState(state);
        }

        void setState(int state) {
            this.state = state;
            // Any value other than loading or ready shows the normal text.
            setText(state == STATE_LOADING ? loadingText : state == STATE_READY ? readyText : normalText);
        }
    }

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    /**
     * Finger travel is divided by this, so a 90 px move changes the header height or the footer
     * pull by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Threshold in pixels, not dp, compared with the damped footer pull: more than 90 px of upward
     * finger travel at the list end is needed.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private TextView headerView;
    private FooterView footerView;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means there is no previous Y. The end-of-gesture branch resets it, and the next event
     * seeds it.
     */
    private float lastY = -1;
    /**
     * Set to 60 dp in init; it is both the release threshold and the height the header keeps while
     * refreshing.
     */
    private int headerHeight;
    /**
     * Damped upward pull summed during one gesture at the list end; reset to 0 when the gesture
     * ends.
     */
    private int footerPull;

    public LiteLiveListView(Context context) {
        super(context);
        init(context);
    }

    public LiteLiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiteLiveListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because the overridden setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // Starts at zero height, so the header cannot be seen until pulled.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        // Added with selectable false, so it never acts as a clickable list item.
        addHeaderView(headerView, null, false);
        footerView = new FooterView(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through the same guards as a pull, so taps while loading are ignored.
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Disabling collapses a partly pulled header at once.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // The footer's visibility also gates startLoadMore, so hideFooter blocks loading even
        // while pull-load is enabled.
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void showFooter() {
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        footerView.setVisibility(View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setState(STATE_NORMAL);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Heights below zero, from pushing an open header back up, are clamped to 0.
        lp.height = Math.max(0, height);
        headerView.setHeight(lp.height);
        headerView.setLayoutParams(lp);
        // The refreshing text wins while refreshing; otherwise the release text shows once the
        // height reaches headerHeight, and the pull text below it.
        headerView.setText(refreshing ? "正在刷新..." : lp.height >= headerHeight ? "松开刷新" : "下拉刷新");
    }

    private void startLoadMore() {
        // Loading starts only with pull-load enabled, no load already running and the footer
        // visible.
        if (pullLoadEnable && !loadingMore && footerView.getVisibility() == View.VISIBLE) {
            loadingMore = true;
            footerView.setState(STATE_LOADING);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY after a reset, so the first move's delta is measured from a real position
        // and not from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Header branch: the first item is at the top, and the finger either moves down or
                // the header is already open. Pushing up therefore shrinks an open header before
                // the list scrolls.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerView.getLayoutParams().height > 0 || deltaY > 0)) {
                    // A header at 40 px and a 36 px downward move give 40 + 36 / 1.8 = 60 px.
                    setHeaderHeight((int) (headerView.getLayoutParams().height + deltaY / OFFSET_RADIO));
                    // Keeps the list at its first position while the header height changes.
                    setSelection(0);
                } else if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // deltaY is negative here, so the subtraction grows footerPull: an 18 px
                    // upward move adds 10.
                    footerPull -= deltaY / OFFSET_RADIO;
                    footerView.setState(footerPull > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
                }
                break;
            // Every action other than down and move ends the pull handling, including up and
            // cancel.
            default:
                lastY = -1;
                // Released at or past headerHeight: start refreshing, snap the header to exactly
                // headerHeight, then notify.
                if (pullRefreshEnable && !refreshing && headerView.getLayoutParams().height >= headerHeight) {
                    refreshing = true;
                    setHeaderHeight(headerHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                // Released with enough upward pull: start loading through the same guards as a
                // tap.
                if (footerPull > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                footerPull = 0;
                break;
        }
        // The event always goes on to ListView, so the list still scrolls and handles item clicks.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
