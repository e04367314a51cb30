/*
 * Vertical layout that splits its own measured height 14:5 between its first two children at full
 * width, e.g. 380 px gives 280 and 100; any further children keep LinearLayout's sizing and
 * placement.
 */
package com.tencent.now.app.mainpage.giftpackage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TwoChildLinearLayout extends LinearLayout {

  public TwoChildLinearLayout(Context context) {
    this(context, null);
  }

  public TwoChildLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TwoChildLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
  }

  /**
   * 按照 14:5 的 比例调整 两个childView的宽高
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int childCount = getChildCount();
    if (childCount == 0) {
      return;
    }

    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();
    // With fewer than two children or a zero size, LinearLayout's own measurement stands; the
    // layout's own size is never changed here.
    if (measuredWidth == 0 || measuredHeight == 0 || childCount < 2) {
      return;
    }

    for (int i = 0; i < 2; i++) {
      View childView = getChildAt(i);
      if (childView.getVisibility() == GONE) {
        continue;
      }
      int w = 0;
      int h = 0;
      if (i == 0) {
        w = measuredWidth;
        h = measuredHeight * 14 / 19;
      }
      if (i == 1) {
        w = measuredWidth;
        h = measuredHeight * 5 / 19;
      }
      childView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Runs the normal layout first, then moves the first two children to the top and to the 14/19
    // line, overriding where LinearLayout put them.
    super.onLayout(changed, l, t, r, b);

    if (getChildCount() == 0) {
      return;
    }

    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();

    if (getChildCount() >= 2) {
      View firstChild = getChildAt(0);
      firstChild.layout(0, 0, measuredWidth, measuredHeight * 14 / 19);
      View secondChild = getChildAt(1);
      secondChild.layout(0, measuredHeight * 14 / 19, measuredWidth, measuredHeight);
    }
  }
}
