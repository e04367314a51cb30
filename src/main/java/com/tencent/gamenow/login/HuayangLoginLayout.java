package com.tencent.gamenow.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HuayangLoginLayout extends LinearLayout
{
  private OnSoftKeyboardListener keyboardListener;

  public HuayangLoginLayout(Context paramContext)
  {
    super(paramContext);
  }

  public HuayangLoginLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    if (this.keyboardListener != null)
    {
      int i = View.MeasureSpec.getSize(paramInt2);
      // This is read before super.onMeasure, so it still holds the previous pass's height; calling
      // super first would compare the new height with itself. It is 0 on the first pass, so no
      // callback fires then.
      int j = getMeasuredHeight();
      // a shrinking height means the soft keyboard came up
      if ((j != 0) && (j != i))
      {
        if (j > i)
          this.keyboardListener.onKeyboardShown();
        else
          this.keyboardListener.onKeyboardHidden();
      }
    }
    super.onMeasure(paramInt1, paramInt2);
  }

  public final void setOnSoftKeyboardListener(OnSoftKeyboardListener paramOnSoftKeyboardListener)
  {
    this.keyboardListener = paramOnSoftKeyboardListener;
  }

  public static abstract interface OnSoftKeyboardListener
  {
    public abstract void onKeyboardHidden();

    public abstract void onKeyboardShown();
  }
}
