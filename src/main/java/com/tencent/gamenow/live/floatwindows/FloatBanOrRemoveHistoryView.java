/*
 * Floating panel with two tabbed pages, ban history and removal history, each a BanListView fed by
 * its own loader. initViews builds both pages, wraps them in PagesAdapter and binds the pager to
 * the tab strip, which reports page changes back to this view. refresh is called on every page
 * when the view attaches to a window, on a page when the pager instantiates it, and on page scroll
 * and selection events. The close button only forwards to the EventListener.
 */
package com.tencent.gamenow.live.floatwindows;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamenow.R;
import com.tencent.gamenow.chatmanage.BannedChatUserLoader;
import com.tencent.gamenow.chatmanage.KickedUserLoader;
import com.tencent.gamenow.live.ui.BanListView;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.common.widget.NewPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FloatBanOrRemoveHistoryView extends LinearLayout
  implements ViewPager.OnPageChangeListener, View.OnClickListener
{
  private EventListener listener;
  /**
   * Page order: index 0 is ban history and index 1 is removal history. getPageTitle uses the same
   * index into titles, so both must keep the same length and order.
   */
  private List<BanListView> pages = new ArrayList();
  private PagesAdapter pagerAdapter;
  private ViewPager pager;
  private NewPagerSlidingTabStrip tabStrip;
  /**
   * Tab labels, in page order.
   */
  private String[] titles = { "禁言历史", "移出历史" };

  public FloatBanOrRemoveHistoryView(Context context)
  {
    super(context);
    initViews();
  }

  public FloatBanOrRemoveHistoryView(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }

  public FloatBanOrRemoveHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public FloatBanOrRemoveHistoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }

  public void setEventListener(EventListener eventListener)
  {
    this.listener = eventListener;
  }

  private void initViews()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.float_ban_or_remove_history_view, this);
    findViewById(R.id.close).setOnClickListener(this);
    this.pager = ((ViewPager)findViewById(R.id.pager));
    this.tabStrip = ((NewPagerSlidingTabStrip)findViewById(R.id.tab_view));
    // Sizes are converted from dp to pixels so the indicator and text keep the same physical size
    // across screen densities.
    this.tabStrip.setIndicatorHeight(ScreenUtils.dpToPx(getContext(), 2.0F));
    this.tabStrip.setIndictorTopMargin(ScreenUtils.dpToPx(getContext(), 1.0F));
    this.tabStrip.setIndictorBottomMargin(0);
    this.tabStrip.setIndicatorColor(-16395392);
    this.tabStrip.setTextSize(ScreenUtils.dpToPx(getContext(), 16.0F));
    this.tabStrip.setTypeface(null, Typeface.NORMAL);
    this.tabStrip.setSelectedTypeface(null, Typeface.NORMAL);
    this.tabStrip.setTabBackground(0);
    this.tabStrip.setTextColor(-16395392);
    this.tabStrip.setUnSelectedTextColor(-6710887);
    this.tabStrip.setShouldExpand(true);
    this.tabStrip.setIndicatorWidth(ScreenUtils.dpToPx(getContext(), 100.0F));
    // The order in which pages are added here fixes the tab order.
    BanListView forbiddenList = new BanListView(getContext());
    forbiddenList.setLoader(new BannedChatUserLoader());
    this.pages.add(forbiddenList);
    BanListView removeList = new BanListView(getContext());
    removeList.setLoader(new KickedUserLoader());
    this.pages.add(removeList);
    this.pagerAdapter = new PagesAdapter(this.pages);
    this.pager.setAdapter(this.pagerAdapter);
    // The adapter is set before the pager is handed to the tab strip, so the strip binds to a
    // pager that already has both pages.
    this.tabStrip.setViewPager(this.pager);
    this.pager.setCurrentItem(0);
    // This view registers for page changes on the tab strip, not on the pager itself.
    this.tabStrip.setOnPageChangeListener(this);
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.close:
      if (this.listener != null)
        this.listener.onClose(this);
      break;
    default:
    }
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // Called repeatedly during a drag; each call refreshes the page at position, which is the left
    // page of the visible pair.
    this.pagerAdapter.pageList.get(position).refresh();
  }

  public void onPageSelected(int position)
  {
    this.pagerAdapter.pageList.get(position).refresh();
  }

  public void onPageScrollStateChanged(int state)
  {
  }

  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Refreshes both pages each time the panel is attached to a window, so a reopened panel shows
    // current data.
    if (this.pages != null)
    {
      for (BanListView page : this.pages)
        page.refresh();
    }
  }

  public static abstract interface EventListener
  {
    public abstract void onClose(View view);
  }

  /**
   * Adapter over long-lived page objects. instantiateItem adds a page's content view to the
   * container and returns that view as the key, and isViewFromObject compares keys by identity.
   */
  class PagesAdapter extends PagerAdapter
  {
    List<BanListView> pageList;

    public PagesAdapter(List<BanListView> banPages)
    {
      this.pageList = banPages;
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
      container.addView(this.pageList.get(position).getContentView());
      // Because pages are refreshed on instantiation, a page the pager destroyed and later
      // re-creates loads its data again.
      this.pageList.get(position).refresh();
      return this.pageList.get(position).getContentView();
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
      // Only the view is removed; the BanListView stays in pageList, so the pager can add it back
      // later.
      container.removeView((View)object);
      super.destroyItem(container, position, object);
    }

    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }

    public CharSequence getPageTitle(int position)
    {
      return FloatBanOrRemoveHistoryView.this.titles[position];
    }

    public int getCount()
    {
      return this.pageList.size();
    }
  }
}
