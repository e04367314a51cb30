/*
 * Horizontal row that sizes each visible child to a third of the parent's width, less four gaps.
 * It lays the children out left to right with a fixed gap and widens itself past the parent's
 * width when the children do not fit.
 */
package com.tencent.now.app.mainpage.giftpackage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.tencent.misc.utils.ScreenUtils;

public class GiftLinearLayout extends LinearLayout {


  /**
   * Gap in pixels before the first child and between children; 7 dp.
   */
  private int spacing;
  /**
   * Extra width added at each end when the row is wider than the parent; 7 dp.
   */
  private int margin;

  public GiftLinearLayout(Context context) {
    this(context, null);
  }

  public GiftLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GiftLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(HORIZONTAL);
    setWillNotDraw(false);
    spacing = ScreenUtils.dpToPx(getContext(), 7);
    margin = ScreenUtils.dpToPx(getContext(), 7);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // width 父view的width
    int widthSize = 0;
    // Reads the parent's measured width as it stands during this pass; while it is 0, or with no
    // children, LinearLayout's own result is kept.
    ViewParent mParent = getParent();
    if (mParent instanceof View && mParent != this) {
      widthSize = ((View) mParent).getMeasuredWidth();
    }

    if (widthSize == 0 || getChildCount() == 0) {
      return;
    }

    // height
    int heightSize = getMeasuredHeight();

    // 以父 width 为标准 itemView （宽height）为1/3
    int itemViewWidthPixel = (widthSize - spacing * 4) / 3;
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childView = getChildAt(i);
      if (childView.getVisibility() == GONE) {
        continue;
      }
      childView.measure(MeasureSpec.makeMeasureSpec(itemViewWidthPixel, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    /**
     *  判断是否需要滚动，滚动，则设置width
     */
    int childWidth = getChildAt(0).getMeasuredWidth();
    // E.g. parent 1080 px and spacing 21 px give items (1080 - 84) / 3 = 332 px; three items (996)
    // keep width 1080, while four (1328) make the row 1328 + 3 * 21 + 2 * 21 = 1433.
    if (childWidth * childCount > widthSize) {
      int width = childWidth * childCount + spacing * (childCount - 1) + 2 * margin;
      setMeasuredDimension(width, heightSize);
    } else {
      setMeasuredDimension(widthSize, heightSize);
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    if (getChildCount() == 0) {
      return;
    }

    int count = getChildCount();
    // Children start one spacing from the left, at the top, at their measured size; GONE children
    // take no slot.
    int left = spacing;
    for (int i = 0; i < count; i++) {
      View childView = getChildAt(i);
      if (childView.getVisibility() == GONE) {
        continue;
      }
      int width = childView.getMeasuredWidth();
      int height = childView.getMeasuredHeight();
      childView.layout(left, 0, left + width, 0 + height);
      left += spacing + width;
    }
  }
}
