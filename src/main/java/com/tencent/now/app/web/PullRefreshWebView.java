/*
 * Wraps an OfflineWebView in the pull-to-refresh base, so a vertical pull reloads the page and the
 * indicator is closed once loading reaches 100 percent. The base gets its content view from
 * createRefreshableView, and the rest of the class casts refreshableView back to OfflineWebView.
 * Whether a pull may start is decided from the web view's scroll position, checked against the top
 * and against the scaled content height. Over-scroll from the web view is also forwarded to
 * OverScrollHelper.
 */
package com.tencent.now.app.web;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.now.app.common.widget.offlineweb.OfflineWebView;
import com.tencent.now.app.common.widget.pulltorefresh.OverScrollHelper;
import com.tencent.now.app.common.widget.pulltorefresh.PullToRefreshBase;
import com.tencent.room.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class PullRefreshWebView extends PullToRefreshBase {

    @Override
    protected void setLayerTypeToRefreshableView(int layerType) {
        // Leaves the refreshable view's layer type unchanged.
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    /**
     * Static and shared by every instance. It only uses the view passed in, so it holds no
     * reference to any instance.
     */
    private static final PullToRefreshBase.OnRefreshListener<OfflineWebView> refreshListener =
            new OnRefreshListener<OfflineWebView>() {
                @Override
                public void onRefresh(PullToRefreshBase<OfflineWebView> refreshView) {
                    refreshView.getRefreshableView().reload();
                }
            };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // This fires for every load that completes, not only loads started by a pull, so the
            // indicator is told to finish after ordinary loads too.
            if (progress == 100) {
                PullRefreshWebView.this.onRefreshComplete();
            }
        }
    };

    public PullRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(refreshListener);
        ((OfflineWebView)this.refreshableView).setWebChromeClient(this.chromeClient);
    }

    public PullRefreshWebView(Context context) {
        super(context);
        setOnRefreshListener(refreshListener);
        ((OfflineWebView)this.refreshableView).setWebChromeClient(this.chromeClient);
    }

    protected OfflineWebView createWebView(Context context, AttributeSet attrs) {
        OfflineWebView webView = new ScrollTrackingWebView(context, attrs);
        // OVER_SCROLL_NEVER turns off the platform's own edge effect for this view.
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setId(R.id.webview);
        return webView;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    final class ScrollTrackingWebView extends OfflineWebView {
        public ScrollTrackingWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The super call runs first so normal scrolling is kept. Its result is returned
            // unchanged after the helper receives the same deltas, the computed range and the
            // constants 2 and 1.5F.
            boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverScrollHelper.overScrollBy(PullRefreshWebView.this, deltaX, scrollX, deltaY, scrollY, init(), 2, 1.5F, isTouchEvent);
            return result;
        }

        private int init() {
            float contentHeight = ((OfflineWebView)PullRefreshWebView.this.refreshableView).getContentHeight();
            // Scrollable vertical range in pixels: scaled content height minus the web view's own
            // height less its vertical padding, never below 0. With content 1000, scale 2, height
            // 1200 and no padding, that is 2000 - 1200 = 800.
            return (int)Math.max(0.0D, Math.floor(((OfflineWebView)PullRefreshWebView.this.refreshableView).getScale() * contentHeight) - (getView().getHeight() - getPaddingBottom() - getPaddingTop()));
        }
    }

    @Override
    protected boolean isReadyForPullEnd() {
        float contentHeight = ((OfflineWebView)this.refreshableView).getContentHeight();
        float scaled = (float) Math.floor(((OfflineWebView)this.refreshableView).getScale() * contentHeight);
        // A pull at the bottom is allowed once scrollY reaches scaled content height minus view
        // height. Content 1000 at scale 1.5 in a 1200 pixel view qualifies from scrollY 300.
        return ((OfflineWebView)this.refreshableView).getView().getScrollY() >= scaled - ((OfflineWebView)this.refreshableView).getView().getHeight();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return ((OfflineWebView)this.refreshableView).getView().getScrollY() == 0;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // The base state is restored first, then the web view reads its own state from the same
        // bundle, matching the order used when saving.
        super.onRestoreInstanceState(bundle);
        ((OfflineWebView)this.refreshableView).restoreState(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ((OfflineWebView)this.refreshableView).saveState(bundle);
    }

    /**
     * These public wrappers let callers outside the hierarchy use the base class's protected
     * refresh controls.
     */
    public FrameLayout getRefreshViewWrapper() {
        return getRefreshableViewWrapper();
    }

    public void finishRefreshing() {
        onRefreshComplete();
    }

    public void startRefreshing() {
        setRefreshing();
    }
}
