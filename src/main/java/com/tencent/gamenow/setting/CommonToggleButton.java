/*
 * A switch-style CompoundButton whose whole look comes from its background: a StateListDrawable
 * holding two ToggleDrawable instances, one for the checked state and one for every other state.
 * Fill, active and border colors come from constructor defaults or styled attributes, and each
 * drawable paints with the view's current width and height on every draw.
 */
package com.tencent.gamenow.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.tencent.gamenow.R;
import com.tencent.misc.utils.ScreenUtils;

/**
 * 通用样式开关
 */
public class CommonToggleButton extends CompoundButton {

  private int fillColor;
  private int activeColor;
  private int borderColor;

  public CommonToggleButton(Context context) {
    super(context);
    fillColor = Color.WHITE;
    activeColor = 0xff05d380;
    borderColor = 0xffcccccc;
    setupBackground();
  }

  public CommonToggleButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonToggleButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonToggleButton, defStyle, 0);
    // Indexes 0 to 2 are positions in the CommonToggleButton styleable; the defaults match the
    // one-argument constructor.
    fillColor = typedArray.getColor(0, Color.WHITE);
    activeColor = typedArray.getColor(1, 0xff05d380);
    borderColor = typedArray.getColor(2, 0xffcccccc);
    typedArray.recycle();
    setupBackground();

  }

  /**
   * 设置选中和未选中两种状态的背景
   */
  private void setupBackground() {
    StateListDrawable drawable = new StateListDrawable();
    // StateListDrawable uses the first matching entry, and the empty state set matches anything,
    // so the checked entry must be added first.
    drawable.addState(new int[]{android.R.attr.state_checked}, new ToggleDrawable(true));
    drawable.addState(new int[]{}, new ToggleDrawable(false));
    setBackgroundDrawable(drawable);
  }

  protected class ToggleDrawable extends Drawable {

    private boolean checked;

    private int inset;

    public ToggleDrawable(boolean checked) {
      // inset is converted once, at construction, from 1.5 dp into pixels.
      inset = ScreenUtils.dpToPx(getContext(), 1.5f);
      this.checked = checked;
    }

    @Override
    public void draw(Canvas canvas) {
      if (checked) {
        // 选中：实心底色加圆点
        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(activeColor);
        // A corner radius of half the height gives pill-shaped ends; getHeight() / 2 is integer
        // division, so odd heights round down.
        canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, p);

        p.setColor(fillColor);
        // The knob sits on the right: for a 100 x 40 px view with a 3 px inset, the center is (72,
        // 20) and the radius 17.
        canvas.drawCircle(getWidth() * 3f / 4 - inset, getHeight() / 2.0f, getHeight() / 2.0f - inset, p);
      } else {
        // 未选中：填充底色加描边圆点
        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        Paint btnBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        btnBackPaint.setColor(fillColor);
        canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, btnBackPaint);

        Paint pBg = new Paint();
        pBg.setFlags(Paint.ANTI_ALIAS_FLAG);
        pBg.setAntiAlias(true);
        pBg.setColor(borderColor);
        pBg.setStyle(Paint.Style.STROKE);
        pBg.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1f));
        float xOffset2 = ScreenUtils.dpToPx(getContext(), 0.5f);
        // Insetting the rect by half the 1 dp stroke width keeps the centered border stroke inside
        // the view.
        RectF rectBg = new RectF(xOffset2, xOffset2, getWidth() - xOffset2, getHeight() - xOffset2);
        canvas.drawRoundRect(rectBg, getHeight() / 2, getHeight() / 2, pBg);

        // The knob on the left is filled, then outlined: at 2 px per dp, xOffset2 is 1 px, so for
        // 100 x 40 the center is (29, 20) and the radius 18.
        canvas.drawCircle(getWidth() * 1f / 4 + 2 * 2 * xOffset2, getHeight() / 2.0f, getHeight() / 2.0f - xOffset2 * 2, btnBackPaint);
        pBg.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 0.5f));
        canvas.drawCircle(getWidth() * 1f / 4 + 2 * 2 * xOffset2, getHeight() / 2.0f, getHeight() / 2.0f - xOffset2 * 2, pBg);
      }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
      return 0;
    }
  }
}
