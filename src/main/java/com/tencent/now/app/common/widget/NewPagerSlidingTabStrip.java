/*
 * Builds one TextView tab per page of the pager's adapter inside a horizontal LinearLayout and
 * draws an indicator bar under the tabs. PageListener, registered on the pager, feeds two separate
 * states. The scroll position and offset move the bar on every frame, while the selected page
 * decides which tab gets the selected typeface and colour. Every pager event is also forwarded to
 * the optional delegate listener. setViewPager must come before notifyDataSetChanged, and
 * shouldExpand only takes effect when the tabs are rebuilt.
 */
package com.tencent.now.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one text tab per page (the adapter's page titles) and an indicator bar
 * under the current tab that follows the paging. indicatorWidth 0 makes the bar as wide as the
 * tab, otherwise it is centred under it.
 */
public class NewPagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    private int tabCount;
    /**
     * The page the bar is on, and the fraction it has moved towards the next page, both as
     * reported by onPageScrolled.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The page whose tab is styled as selected; it changes on onPageSelected, not while scrolling.
     */
    private int selectedPosition;

    private int indicatorHeight = 8;
    private int indicatorWidth = 0;
    private int indicatorTopMargin = 0;
    private int indicatorBottomMargin = 0;
    private int tabPadding = 24;
    /**
     * In pixels; applied with COMPLEX_UNIT_PX.
     */
    private int tabTextSize = 12;
    /**
     * Text colour of the selected tab; unSelectedTextColor colours the rest.
     */
    private int tabTextColor = 0xFF666666;
    private int unSelectedTextColor = 0xFF666666;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.BOLD;
    private Typeface selectedTypeface = null;
    private int selectedTypefaceStyle = Typeface.BOLD;
    /**
     * 0 means the tabs have no background.
     */
    private int tabBackgroundResId = 0;
    /**
     * When true, tabs share the width equally through zero width and weight 1.
     */
    private boolean shouldExpand = false;

    public NewPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public NewPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the strip's width, which weighted tabs need in order to have
        // room to share.
        setFillViewport(true);
        // Needed for onDraw to run, since the indicator is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorPaint.setColor(0xFF666666);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager must already have an adapter, because notifyDataSetChanged reads its count and
        // titles right away.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Needs setViewPager first. Rebuilds every tab, so styling and shouldExpand apply afresh; null
     * titles become empty text.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // The bar and the selected style both jump to the pager's current page. The old scroll
        // offset is kept until the next onPageScrolled.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pager is told; the restyle follows from its onPageSelected callback.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Layout parameters are fixed when the tab is created, which is why setShouldExpand
        // rebuilds the tabs.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0) {
                v.setBackgroundResource(tabBackgroundResId);
            } else {
                // Clears any background left from an earlier resource.
                v.setBackground(null);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                // The selected tab gets the selected typeface and tabTextColor; the others get the
                // tab typeface and unSelectedTextColor.
                if (i == selectedPosition) {
                    tab.setTypeface(selectedTypeface, selectedTypefaceStyle);
                    tab.setTextColor(tabTextColor);
                } else {
                    tab.setTypeface(tabTypeface, tabTypefaceStyle);
                    tab.setTextColor(unSelectedTextColor);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Interpolates both edges towards the next tab. For example, current tab 0–100, next
            // tab 100–180 and offset 0.25 give 25–120.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        // Only a width strictly narrower than the span is applied. With width 40, the 25–120 span
        // becomes 52.5–92.5.
        if (indicatorWidth > 0 && indicatorWidth < right - left) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        int bottom = getHeight() - indicatorBottomMargin;
        // The bar sits indicatorBottomMargin above the bottom, and its top never rises above
        // indicatorTopMargin. For example, height 48, both margins 0 and indicator height 8 give
        // 40–48.
        int top = Math.max(indicatorTopMargin, bottom - indicatorHeight);
        canvas.drawRect(left, top, right, bottom, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stored and redrawn before the delegate hears of it.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selection restyles the text; scrolling moves the bar alone.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorWidth(int px) {
        indicatorWidth = px;
        invalidate();
    }

    public void setIndictorTopMargin(int px) {
        indicatorTopMargin = px;
        invalidate();
    }

    public void setIndictorBottomMargin(int px) {
        indicatorBottomMargin = px;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Without a pager, the setting waits for the next rebuild.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTextSize(int px) {
        tabTextSize = px;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        // Applies to the selected tab only; setUnSelectedTextColor sets the others.
        tabTextColor = color;
        updateTabStyles();
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        updateTabStyles();
    }

    public void setSelectedTypeface(Typeface typeface, int style) {
        selectedTypeface = typeface;
        selectedTypefaceStyle = style;
        updateTabStyles();
    }

    /**
     * 0 removes the tab backgrounds.
     */
    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabStyles();
    }
}
