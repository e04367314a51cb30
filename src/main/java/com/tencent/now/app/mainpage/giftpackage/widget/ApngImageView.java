/*
 * Adds nothing to ImageView: the one- and two-argument constructors chain to the three-argument
 * one with null attributes and style 0.
 */
package com.tencent.now.app.mainpage.giftpackage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ApngImageView extends ImageView {

  public ApngImageView(Context context) {
    this(context, null);
  }

  public ApngImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ApngImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
