/*
 * Plain HorizontalScrollView with no added behaviour; every constructor calls the platform one
 * directly, passing null attributes and style 0 where they are not given.
 */
package com.tencent.now.app.mainpage.giftpackage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class XHScrollView extends HorizontalScrollView {

  public XHScrollView(Context context) {
    super(context, null, 0);
  }

  public XHScrollView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  public XHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
