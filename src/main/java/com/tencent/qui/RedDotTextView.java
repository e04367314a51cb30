/*
 * A TextView that, after its text has drawn, paints a small dot drawable just above and to the
 * right of the text once setShowDot(true) has been called. The dot's position assumes the text is
 * centered in the view and is computed from the view size and the measured text width and height.
 */
package com.tencent.qui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 在Textview的文本上方绘制一个红点
 * 只处理没有设置Drawablelefts等属性的textview
 *
 * 在onDraw中文本绘制之后进行红点的绘制
 */
public class RedDotTextView extends TextView {

    private static String TAG = "RedDotTextView";

    /** 点的大小*/
    private int dotSize;

    /** 传入的小红点样式。*/
    private Drawable dotDrawable;

    /** 是否显示小红点。*/
    private boolean showDot;

    /**
     * 是否要产生一些偏移，
     */
    private boolean offsetEnabled = true;

    private Rect textBounds = new Rect();

    private float density = getResources().getDisplayMetrics().density;

    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 9dp rounded to pixels; at density 3 that is 27.
        this.dotSize = (int)(9*density + 0.5);
    }


    public void setShowDot(boolean show) {
        showDot = show;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 绘制在文本上方
     * @param canvas
     */
    public void drawDot(Canvas canvas) {
        if (showDot) {
            //首次使用时加载小红点图片
            if (dotDrawable == null) {
                // Loaded on first use, then reused.
                dotDrawable = getResources().getDrawable(R.drawable.skin_tips_dot);
            }
            String text = getText().toString();
            TextPaint paint = getPaint();
            paint.getTextBounds(text, 0, text.length(), textBounds);
            float textHeight = textBounds.height();
            float textWidth = Layout.getDesiredWidth(text, paint);
            int left;
            int top;

            // left is the right edge of centered text, pulled 2dp inward when offsetEnabled: width
            // 200, text width 60 and density 2 give 100 + 30 - 4 = 126. top sits one dot above the
            // text's top edge, nudged 2dp down.
            int width = getWidth();
            int height = getHeight();
            //文本右边缘
            left = (int) (width /2 + textWidth/2 - (offsetEnabled? 2*density:0));
            //文本上边缘之上
            top = (int) (height /2 - textHeight/2 - dotSize + (offsetEnabled? 2*density:0));
            dotDrawable.setBounds(left, top, left + dotSize, top + dotSize);
            dotDrawable.draw(canvas);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Shifts by the scroll offset so the dot stays at the same place in the visible area while
        // the text scrolls; restore undoes the shift.
        canvas.translate(getScrollX(), getScrollY());

        drawDot(canvas);
        canvas.restore();
    }

}
