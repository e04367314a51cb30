/*
 * A TextView that shifts its left compound drawable and its text together as one block, placed by
 * an inner gravity set through setInnerGravity.
 */
package com.tencent.gamenow.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DrawableLeftTextView extends TextView
{
  /**
   * Any value other than Gravity.RIGHT (5) or Gravity.LEFT (3) centres the block, including this
   * default.
   */
  private int gravity = 1;

  public DrawableLeftTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public DrawableLeftTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setInnerGravity(int innerGravity)
  {
    this.gravity = innerGravity;
  }

  // Shifts the left drawable and the text together: centered by default, 5 = right, 3 = left.
  @Override
  protected void onDraw(Canvas canvas)
  {
    Drawable[] drawables = getCompoundDrawables();
    if (drawables != null)
    {
      Drawable leftDrawable = drawables[0];
      if (leftDrawable != null)
      {
        float textWidth = getPaint().measureText(getText().toString());
        // Only the left drawable is measured; a right drawable is ignored. Example: drawable 40,
        // padding 10, text 150 gives a block width of 200.
        float blockWidth = getCompoundDrawablePadding() + (leftDrawable.getIntrinsicWidth() + textWidth);
        // With a view width of 300 and a block of 200, the offset is 50 when centred, 100 for
        // RIGHT and 0 for LEFT; the canvas is shifted only horizontally.
        float offset = (getWidth() - blockWidth) / 2.0F;
        if (this.gravity == Gravity.RIGHT)
          offset = getWidth() - blockWidth;
        else if (this.gravity == Gravity.LEFT)
          offset = 0.0F;
        canvas.translate(offset, 0.0F);
      }
    }
    super.onDraw(canvas);
  }
}
