/*
 * A LinearLayout that reports soft-keyboard changes by comparing each new measured height with the
 * previous one and calling a listener set through setOnSoftKeyboardListener.
 */
package com.tencent.gamenow.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HuayangLoginLayout extends LinearLayout
{
  private OnSoftKeyboardListener keyboardListener;

  public HuayangLoginLayout(Context context)
  {
    super(context);
  }

  public HuayangLoginLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (this.keyboardListener != null)
    {
      int newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
      // Read before super.onMeasure, so this is the previous pass's height; it is 0 on the first
      // pass, which is therefore skipped.
      int oldHeight = getMeasuredHeight();
      // a shrinking height means the soft keyboard came up
      if ((oldHeight != 0) && (oldHeight != newHeight))
      {
        // Example: 1920 then 1100 reports shown, 1100 then 1920 reports hidden; any height change,
        // not only one caused by the keyboard, triggers a call.
        if (oldHeight > newHeight)
          this.keyboardListener.onKeyboardShown();
        else
          this.keyboardListener.onKeyboardHidden();
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener)
  {
    this.keyboardListener = listener;
  }

  public static abstract interface OnSoftKeyboardListener
  {
    public abstract void onKeyboardHidden();

    public abstract void onKeyboardShown();
  }
}
