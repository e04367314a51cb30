package com.tencent.gamenow.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableLeftTextView extends TextView
{
  /**
   * Any value other than 5 or 3 centers the content; 1 is the default.
   */
  private int gravity = 1;

  public DrawableLeftTextView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public DrawableLeftTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  public void setInnerGravity(int paramInt)
  {
    this.gravity = paramInt;
  }

  // Shifts the left drawable and the text together: centered by default, 5 = right, 3 = left.
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    Drawable[] arrayOfDrawable = getCompoundDrawables();
    if (arrayOfDrawable != null)
    {
      Drawable localDrawable = arrayOfDrawable[0];
      if (localDrawable != null)
      {
        // The block is the one-line text width plus the drawable and its padding. For example,
        // with a view of 300, text of 100, a drawable of 20 and padding of 10, the block is 130,
        // the centered offset 85 and the right offset 170.
        float f1 = getPaint().measureText(getText().toString());
        float f2 = getCompoundDrawablePadding() + (localDrawable.getIntrinsicWidth() + f1);
        float f3 = (getWidth() - f2) / 2.0F;
        if (this.gravity == 5)
          f3 = getWidth() - f2;
        else if (this.gravity == 3)
          f3 = 0.0F;
        // Translating before super.onDraw moves the drawable and the text together.
        paramCanvas.translate(f3, 0.0F);
      }
    }
    super.onDraw(paramCanvas);
  }
}
