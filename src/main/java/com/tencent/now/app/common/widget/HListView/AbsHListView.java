/*
 * Lays out adapter item views left to right from firstPosition, whose left edge sits at firstLeft,
 * and rebuilds the whole row on every layout pass. fillFromFirst moves all children to a per-type
 * scrap and then asks the adapter again for each visible item, reusing scrapped views. Dragging
 * and the fling runnable both move content through scrollByPixels, which shifts firstPosition and
 * firstLeft and then calls fillFromFirst. Touches are intercepted once the finger passes the touch
 * slop. Scroll listeners hear a state only when it differs, and onScroll only when the first
 * position or the child count changes.
 */
package com.tencent.now.app.common.widget.HListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Horizontal list: the adapter's item views laid out left to right, scrolled by dragging and
 * flinging, item views reused by type as they leave the screen. A tap on an item is an item
 * click.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private ListAdapter adapter;
    /**
     * Keeps firstPosition inside a shrunk data set by moving it to the last item at the left
     * padding, then relayouts. firstLeft is kept when the position still exists.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemCount = adapter == null ? 0 : adapter.getCount();
            if (firstPosition >= itemCount) {
                firstPosition = Math.max(0, itemCount - 1);
                firstLeft = getPaddingLeft();
            }
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Handled like a change: the count is reread and the row rebuilt.
            onChanged();
        }
    };
    /**
     * Scrapped views keyed by adapter view type, filled by recycleAll and taken from by
     * obtainView, last in first out.
     */
    private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();
    /**
     * The type each child was obtained with, so that recycleAll can file it; weak keys let dropped
     * views be collected.
     */
    private final WeakHashMap<View, Integer> viewTypes = new WeakHashMap<View, Integer>();
    /**
     * The firstPosition used by the previous fillFromFirst, compared against to decide whether to
     * call onScroll.
     */
    private int laidOutFirst;
    private OnScrollListener onScrollListener;
    private Drawable selector;
    private int itemCount;
    /**
     * Adapter position of the leftmost child. firstLeft is that child's left edge and stays at or
     * left of the left padding.
     */
    private int firstPosition;
    private int firstLeft;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final Runnable flingRunnable = new Runnable() {
        // Scroller x at the previous frame; the fling starts at 0, so the difference is the number
        // of pixels to move this frame.
        private int lastFlingX;

        @Override
        public void run() {
            if (scroller.isFinished()) {
                lastFlingX = 0;
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                return;
            }
            scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            int delta = x - lastFlingX;
            lastFlingX = x;
            // The fling was started with -vx, so negating the delta moves content in the finger's
            // direction. Hitting an end stops the fling, and the next frame goes idle.
            if (delta != 0 && !scrollByPixels(-delta)) {
                scroller.forceFinished(true);
            }
            // Reposted every frame until the scroller finishes, at which point lastFlingX returns
            // to 0 for the next fling.
            postOnAnimation(this);
        }
    };

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        setWillNotDraw(false);
        setClickable(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops notifying this view. scrap is cleared because its views were made
        // by the old adapter.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        scrap.clear();
        removeAllViewsInLayout();
        firstPosition = 0;
        firstLeft = getPaddingLeft();
        itemCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked, so this is always null.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored; a valid one becomes the leftmost item, aligned to
        // the left padding.
        if (position >= 0 && position < itemCount) {
            firstPosition = position;
            firstLeft = getPaddingLeft();
            requestLayout();
        }
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this is firstPosition - 1.
        return firstPosition + getChildCount() - 1;
    }

    private void setScrollState(int state) {
        // A state equal to the current one is not reported again.
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass rebuilds all children from firstPosition and firstLeft; no child
        // placement is kept from the previous pass.
        fillFromFirst();
    }

    private View obtainView(int position) {
        // Takes the most recently scrapped view of the same type as convertView, adds the
        // adapter's result to this group and measures it.
        int type = adapter.getItemViewType(position);
        ArrayList<View> views = scrap.get(type);
        View convert = views != null && !views.isEmpty() ? views.remove(views.size() - 1) : null;
        View child = adapter.getView(position, convert, this);
        viewTypes.put(child, type);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, -1, lp, true);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Height is exact for a fixed size or MATCH_PARENT and at most the inner height for
        // WRAP_CONTENT. For example, a list 200 px high with 10 px top and bottom padding makes
        // MATCH_PARENT children exactly 180 px.
        int hSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(0, height), lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        // Width is unconstrained unless fixed, so each item takes its own width.
        int wSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(wSpec, hSpec);
        return child;
    }

    private void recycleAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer type = viewTypes.get(child);
            // Children with no recorded type, or a negative one, are dropped rather than scrapped.
            if (type != null && type >= 0) {
                ArrayList<View> views = scrap.get(type);
                if (views == null) {
                    views = new ArrayList<View>();
                    scrap.put(type, views);
                }
                views.add(child);
            }
        }
        removeAllViewsInLayout();
    }

    /** Lays the items out from firstPosition at firstLeft until the view is full. */
    private void fillFromFirst() {
        // Without an adapter the row is empty.
        if (adapter == null) {
            removeAllViewsInLayout();
            return;
        }
        int oldFirst = laidOutFirst;
        int oldCount = getChildCount();
        if (getChildCount() > 0) {
            recycleAll();
        }
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int x = firstLeft;
        int position = firstPosition;
        // Stops after the last item or once the next left edge reaches the inner right edge. With
        // an inner width of 300, items 100 wide and firstLeft -40, children go at -40, 60, 160 and
        // 260, so four are laid out.
        while (position < itemCount && x < right) {
            View child = obtainView(position);
            int w = child.getMeasuredWidth();
            child.layout(x, top, x + w, top + child.getMeasuredHeight());
            x += w;
            position++;
        }
        laidOutFirst = firstPosition;
        // onScroll fires only when the leftmost position or the number of visible children changed
        // since the previous fill.
        if (oldFirst != firstPosition || oldCount != getChildCount()) {
            notifyScroll();
        }
        invalidate();
    }

    private void notifyScroll() {
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, firstPosition, getChildCount(), itemCount);
        }
    }

    /**
     * Moves the items by dx pixels (negative to the left). Returns false when an end stopped it.
     */
    boolean scrollByPixels(int dx) {
        // With no children or no movement, nothing happens and false is returned, which also ends
        // a running fling.
        if (getChildCount() == 0 || dx == 0) {
            return false;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        boolean moved = true;
        if (dx > 0) {
            // towards the start
            int first = firstLeft + dx;
            // Walks back over items that now fit before the left padding. For example, firstLeft
            // -30 and dx 50 give first 20; with a 100 px previous item, firstPosition drops by one
            // and first becomes -80. Each item is obtained only to measure its width and is
            // removed again; fillFromFirst adds it back.
            while (first > left && firstPosition > 0) {
                firstPosition--;
                View v = obtainView(firstPosition);
                first -= v.getMeasuredWidth();
                removeViewInLayout(v);
            }
            // At item 0, the first item's left edge never moves past the left padding, and
            // reaching it returns false.
            if (firstPosition == 0 && first > left) {
                moved = false;
                first = left;
            }
            firstLeft = first;
        } else {
            View last = getChildAt(getChildCount() - 1);
            int lastPos = getLastVisiblePosition();
            // How far the last child extends past the inner right edge.
            int room = last.getRight() - right;
            // When the last item is showing, the move is cut so its right edge stops at the inner
            // right edge. For example, room 20 and dx -50 become dx -20, and false is returned.
            if (lastPos == itemCount - 1 && room + dx < 0) {
                dx = Math.min(0, -room);
                moved = false;
            }
            firstLeft += dx;
            // Children lying wholly left of the left padding are dropped, advancing firstPosition
            // and firstLeft by their widths. The last item is never dropped.
            while (getChildCount() > 0 && firstPosition < itemCount - 1) {
                View first = getChildAt(0);
                if (firstLeft + first.getWidth() > left) {
                    break;
                }
                firstLeft += first.getWidth();
                firstPosition++;
                removeViewInLayout(first);
            }
        }
        fillFromFirst();
        return moved;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A touch that lands during a fling is intercepted at once as a drag, and the
                // fling stops.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the touch slop the gesture becomes a drag. lastX restarts here so the slop
                // distance itself is not scrolled.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                break;
            default:
                break;
        }
        // Children receive the events until a drag starts.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker per gesture, recycled on UP or CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (dragging) {
                    // A finger moving right gives a positive dx, which brings earlier items into
                    // view.
                    int dx = (int) (ev.getX() - lastX);
                    lastX = ev.getX();
                    scrollByPixels(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int vx = (int) velocityTracker.getXVelocity();
                    if (Math.abs(vx) > minFlingVelocity) {
                        // Only x is flung, with unbounded limits; the ends are enforced by
                        // scrollByPixels inside the fling runnable.
                        scroller.fling(0, 0, -vx, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                        postOnAnimation(flingRunnable);
                    } else {
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    // Reached only when no drag happened. A touch that began during a fling counts
                    // as dragging, so its UP goes through the fling branch and not here.
                    performTap((int) ev.getX(), (int) ev.getY());
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        // Every event is consumed, so the whole gesture stays with this view.
        return true;
    }

    private void performTap(int x, int y) {
        Rect frame = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                // Children are kept in adapter order starting at firstPosition, so the child index
                // maps straight to a position.
                int position = firstPosition + i;
                performItemClick(child, position, adapter.getItemId(position));
                return;
            }
        }
    }
}
