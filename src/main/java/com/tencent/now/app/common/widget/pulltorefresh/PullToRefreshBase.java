/*
 * A LinearLayout that stacks an optional header LoadingLayout, a FrameLayout that wraps the
 * subclass's refreshable view, and an optional footer LoadingLayout, with negative padding that
 * keeps the two layouts off screen. onInterceptTouchEvent decides when a drag is a pull, using the
 * subclass's report that its view sits at its start or end. onTouchEvent then turns the distance
 * into scrollTo on this container through pullEvent, switching between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing in the release state enters REFRESHING, which scrolls to show the
 * loading layout and calls the listener. onRefreshComplete resets and animates back to 0 with
 * SmoothScrollRunnable.
 */
package com.tencent.now.app.common.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.afwrapper.R;

/**
 * Pull-to-refresh container: the refreshable view (made by the subclass) sits in a wrapper
 * between a header and a footer LoadingLayout. Pulling at the start (or end) past the header
 * size and releasing refreshes; onRefreshComplete scrolls the header away again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends may be pulled; with BOTH, each gesture picks its end.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divisor for pull distance: 100 px of finger travel moves the content 50 px.
     * maximumPullScroll also caps a pull at the container length divided by this.
     */
    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    protected T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The end used by the current pull or refresh. With mode BOTH it is chosen per gesture;
     * otherwise updateUIForMode sets it equal to mode.
     */
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private final int touchSlop;
    private boolean isBeingDragged;
    private float lastMotionX, lastMotionY, initialMotionX, initialMotionY;
    /**
     * The running scroll animation, kept so that starting a new one stops it first.
     */
    private SmoothScrollRunnable currentSmoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Subclass methods are called from this constructor, before the subclass's own field
        // initialisers run, so their results must not depend on subclass fields.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // Unchecked cast of the subclass's view; it runs during the base constructor.
        refreshableView = (T) createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The wrapper is added first, so updateUIForMode later puts the header at index 0 before
        // it and the footer at the end.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerLayout = new LoadingLayout(context, Mode.PULL_FROM_START, getPullToRefreshScrollDirection(), a);
        footerLayout = new LoadingLayout(context, Mode.PULL_FROM_END, getPullToRefreshScrollDirection(), a);
        // The attributes are handed to both loading layouts and recycled only once both exist.
        a.recycle();
        // Width and height are still 0 here, so the sizes set now are 0; onSizeChanged sets them
        // again once the view has a size.
        updateUIForMode();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * The subclass reports whether its view is scrolled to the end, so a further drag that way
     * counts as a pull and not a scroll.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * As isReadyForPullEnd, for the start of the view.
     */
    protected abstract boolean isReadyForPullStart();

    /** Lets the subclass set the layer type of its refreshable view while the header moves. */
    protected void setLayerTypeToRefreshableView(int layerType) {
        refreshableView.setLayerType(layerType, null);
    }

    /** Subclasses save their own state into the view's bundle. */
    protected void onSaveInstanceState(Bundle saveState) {
    }

    /** Subclasses restore their own state from the view's bundle. */
    protected void onRestoreInstanceState(Bundle savedState) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        // Only a real change rebuilds the loading layouts.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        // Enabling always picks PULL_FROM_START, even if the mode was PULL_FROM_END or BOTH
        // before.
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void onRefreshComplete() {
        // Does nothing unless refreshing; RESET animates the container back to 0.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final void setRefreshing() {
        if (!isRefreshing()) {
            // The header end is used for PULL_FROM_START, BOTH and DISABLED; only PULL_FROM_END
            // refreshes from the footer.
            currentMode = mode.showHeaderLoadingLayout() || mode == Mode.DISABLED ? Mode.PULL_FROM_START : mode;
            setState(State.REFRESHING);
        }
    }

    private void updateUIForMode() {
        // Each layout is removed before it may be added again, so repeated calls never add it
        // twice.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, loadingLayoutParams());
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, loadingLayoutParams());
        }
        refreshLoadingViewsSize();
        // BOTH starts on the header end until a gesture picks one.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    private LinearLayout.LayoutParams loadingLayoutParams() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int maximumPullScroll() {
        // Half the container's length along the pull axis: a 1000 px tall view allows 500 px of
        // pull.
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? Math.round(getWidth() / FRICTION) : Math.round(getHeight() / FRICTION);
    }

    /** Header and footer are as large as the maximum pull and hidden by negative padding. */
    private void refreshLoadingViewsSize() {
        // 20% larger than the maximum pull. For a 1000 px height, max is 500, so the layouts get
        // 600 px and -600 px of padding, and even a full 500 px pull stays within them.
        int max = (int) (maximumPullScroll() * 1.2f);
        int start = 0, end = 0;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            if (mode.showHeaderLoadingLayout()) {
                headerLayout.setWidth(max);
                start = -max;
            }
            if (mode.showFooterLoadingLayout()) {
                footerLayout.setWidth(max);
                end = -max;
            }
            setPadding(start, 0, end, 0);
        } else {
            if (mode.showHeaderLoadingLayout()) {
                headerLayout.setHeight(max);
                start = -max;
            }
            if (mode.showFooterLoadingLayout()) {
                footerLayout.setHeight(max);
                end = -max;
            }
            // Negative top and bottom padding puts header and footer outside the visible area
            // while the scroll is 0.
            setPadding(0, start, 0, end);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes depend on the new container size. The layout request is posted so that the new
        // padding and sizes get a pass after the current layout ends.
        refreshLoadingViewsSize();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    int getHeaderSize() {
        // The header's content size is the distance past which a release refreshes, and the scroll
        // position held while refreshing.
        return headerLayout.getContentSize();
    }

    int getFooterSize() {
        return footerLayout.getContentSize();
    }

    final void setHeaderScroll(int value) {
        int max = maximumPullScroll();
        // Clamped to plus or minus the maximum pull: with max 500, -700 becomes -500.
        value = Math.min(max, Math.max(-max, value));
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            // Scrolls the whole container: negative values reveal the header before the wrapper,
            // positive ones the footer after it.
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    final void setState(State newState) {
        // The state is assigned before the side effects, so a listener that calls
        // onRefreshComplete from inside onRefresh already sees REFRESHING, and the reset takes
        // effect.
        state = newState;
        switch (state) {
            case RESET:
                isBeingDragged = false;
                // Both layouts reset whichever end was pulled.
                headerLayout.resetHeader();
                footerLayout.resetHeader();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).showPullLabel();
                break;
            case RELEASE_TO_REFRESH:
                (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).showReleaseLabel();
                break;
            case REFRESHING:
                // Scrolls so the active layout shows exactly its content size: negative for the
                // header, positive for the footer.
                smoothScrollTo(currentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize());
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                // In BOTH, either end counts here; the drag direction picks one later in
                // onInterceptTouchEvent.
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getAction();
        // Up and cancel end any drag and are never intercepted, so children still get the release.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag has begun, every later event in the gesture comes to this view.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // While refreshing, moves are taken from the child, so the refreshable view gets
                // no moves until the refresh ends.
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    float y = event.getY(), x = event.getX();
                    boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
                    // lastMotion is not updated before a drag begins, so diff is the total travel
                    // since the down event.
                    float diff = vertical ? y - lastMotionY : x - lastMotionX;
                    float oppositeDiff = vertical ? x - lastMotionX : y - lastMotionY;
                    // Travel must pass the touch slop and be larger along the pull axis than
                    // across it. With slop 16, a move of 20 along and 5 across starts a drag; 20
                    // along and 25 across does not.
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        // Positive travel, down or right, pulls the header when the view is at its
                        // start; negative travel pulls the footer when it is at its end.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // The start point goes into both fields; pullEvent measures the pull from
                    // initialMotion.
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        // Intercepts only once a drag has begun.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        // Down events that touch a screen edge are not handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true claims a down event no child took, so the moves that follow
                // arrive here.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A release refreshes only in RELEASE_TO_REFRESH and only with a listener set;
                    // any other release resets and scrolls back.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        float initial, last;
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            initial = initialMotionX;
            last = lastMotionX;
        } else {
            initial = initialMotionY;
            last = lastMotionY;
        }
        int newScroll;
        int itemDimension;
        if (currentMode == Mode.PULL_FROM_END) {
            // From the end, upward travel gives a positive scroll and the other direction clamps
            // to 0: initial 800 and last 600 give 200 / 2 = 100.
            newScroll = Math.round(Math.max(initial - last, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            // From the start, initial 200 and last 500 give -300 / 2 = -150; upward travel clamps
            // to 0.
            newScroll = Math.round(Math.min(initial - last, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        setHeaderScroll(newScroll);
        if (newScroll != 0 && !isRefreshing()) {
            (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout)
                    .onPull(Math.abs(newScroll) / (float) Math.max(1, itemDimension));
            // With a 100 px header: scroll -80 enters PULL_TO_REFRESH, -120 switches to
            // RELEASE_TO_REFRESH, and going back to -90 returns to PULL_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    final void smoothScrollTo(int newScrollValue) {
        if (currentSmoothScroll != null) {
            // Stops a running animation so that two never fight over the scroll position.
            currentSmoothScroll.stop();
        }
        int oldScrollValue = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
        // A scroll already at the target starts no animation.
        if (oldScrollValue != newScrollValue) {
            currentSmoothScroll = new SmoothScrollRunnable(oldScrollValue, newScrollValue);
            post(currentSmoothScroll);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        // Saved by ordinal, so reordering the enum constants changes how saved bundles read back.
        bundle.putInt("ptr_state", state.ordinal());
        bundle.putInt("ptr_mode", mode.ordinal());
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing key reads as 0, which is DISABLED for the mode and RESET for the state.
            // setMode rebuilds the layouts before the superclass state is restored.
            setMode(Mode.values()[bundle.getInt("ptr_mode", 0)]);
            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            // Only REFRESHING is restored; any other saved state leaves the view as it is.
            if (bundle.getInt("ptr_state", 0) == State.REFRESHING.ordinal()) {
                setState(State.REFRESHING);
            }
            onRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    final class SmoothScrollRunnable implements Runnable {
        private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
        private final int scrollFrom;
        private final int scrollTo;
        private boolean continueRunning = true;
        private long startTime = -1;

        SmoothScrollRunnable(int from, int to) {
            scrollFrom = from;
            scrollTo = to;
        }

        @Override
        public void run() {
            // The first run only records the start time, so movement begins on the next frame.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time mapped onto 0..1000 of the duration: 100 ms of 200 gives 500.
                long normalized = (1000 * (System.currentTimeMillis() - startTime)) / SMOOTH_SCROLL_DURATION_MS;
                normalized = Math.max(Math.min(normalized, 1000), 0);
                // From -300 to 0 at 500: the decelerate curve gives 1 - 0.5² = 0.75, delta is
                // round(-300 × 0.75) = -225, and the scroll becomes -75.
                int delta = Math.round((scrollFrom - scrollTo) * interpolator.getInterpolation(normalized / 1000f));
                setHeaderScroll(scrollFrom - delta);
            }
            // Reposts itself each frame until the scroll reaches the target or stop is called.
            if (continueRunning && scrollTo != (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY())) {
                postOnAnimation(this);
            }
        }

        void stop() {
            // The flag stops a run that is already in progress; removeCallbacks drops one that is
            // still queued.
            continueRunning = false;
            removeCallbacks(this);
        }
    }
}
