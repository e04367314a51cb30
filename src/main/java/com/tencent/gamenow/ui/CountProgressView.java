/*
 * Custom view that draws a 270-degree ring gauge: a background arc, then a progress arc whose
 * sweep is nowCount/maxCount of 270 degrees. It also draws the count in bold at the center, a unit
 * label to its right and a caption near the bottom. Colors, texts and sizes come from styled
 * attributes read once at construction. setMaxCount and setNowCount store a value and invalidate
 * so onDraw repaints. One Paint and one Path are shared by every drawing step, so each step resets
 * the path and sets the paint properties it needs.
 */
package com.tencent.gamenow.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamenow.R;
import com.tencent.gamenow.util.ScreenUtil;

public class CountProgressView extends View {
    private Paint paint;

    /**
     * Pixels per dp, used as the default arc stroke width.
     */
    private float density;

    //圆弧所在的矩形
    private RectF arcRect = new RectF();
    private Path arcPath = new Path();
    private Rect textBounds = new Rect();

    //参数
    private int backgroundArcColor;//背景圆弧颜色
    private int progressArcColor; //进度圆弧颜色
    private String personText;
    private float arcStrokeWidth, countTextSize;
    private String invitedText;
    private float invitedTextSize;
    private int invitedTextColor;
    private float personTextSize;
    private float maxCount, nowCount;

    public CountProgressView(Context context) {
        super(context);
        initPaints();
    }


    public CountProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        readAttributes(context, attrs);
    }

    public CountProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        readAttributes(context, attrs);
    }

    private void initPaints() {
        density = ScreenUtil.dp2px(getContext(), 1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position in the styleable array, so indices 0 to 8 must match the
        // declared order. Each has a default, and empty texts fall back to built-in labels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountProgressView);
        backgroundArcColor = typedArray.getColor(1, 0x94ffffff);
        progressArcColor = typedArray.getColor(2, 0xffffb63d);
        personText = typedArray.getString(3);
        invitedText = typedArray.getString(4);
        arcStrokeWidth = typedArray.getDimensionPixelSize(0, (int) density);
        countTextSize = typedArray.getDimensionPixelSize(5, (int) ScreenUtil.sp2px(context, 35));
        invitedTextSize = typedArray.getDimensionPixelSize(6, (int) ScreenUtil.sp2px(context, 10));
        personTextSize = typedArray.getDimensionPixelSize(7, (int) ScreenUtil.sp2px(context, 8));
        invitedTextColor = typedArray.getColor(8, 0xfffffeed);
        if (TextUtils.isEmpty(personText)) personText = "人";
        if (TextUtils.isEmpty(invitedText)) invitedText = "已邀请";
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcStrokeWidth);

        //绘制背景弧形
        resetDrawing();
        // Inset by the full stroke width from the padding. The stroke straddles the path, so this
        // keeps its outer half inside the view.
        arcRect.set(getPaddingLeft() + arcStrokeWidth, getPaddingTop() + arcStrokeWidth, getMeasuredWidth() - getPaddingRight() - arcStrokeWidth, getMeasuredHeight() - getPaddingBottom() - arcStrokeWidth);
        resetDrawing();
        paint.setColor(backgroundArcColor);
        // Starting at 135 degrees and sweeping 270 clockwise leaves a 90-degree gap centered at
        // the bottom.
        arcPath.addArc(arcRect, 135, 270);
        canvas.drawPath(arcPath, paint);

        //绘制进度弧形
        resetDrawing();
        paint.setColor(progressArcColor);
        // The sweep truncates to whole degrees: maxCount 10 and nowCount 3 give 81. With both
        // counts 0 the division is NaN and the int cast gives 0, so no progress is drawn.
        arcPath.addArc(arcRect, 135, (int) (nowCount / maxCount * 270));
        canvas.drawPath(arcPath, paint);

        //绘制浮层内容
        //绘制数字
        resetDrawing();
        // The count is white at zero and otherwise a fixed orange. That orange matches the default
        // progress color, not a custom one.
        if (nowCount == 0) {
            paint.setColor(0xffffffff);
        } else {
            paint.setColor(0xffffb63d);
        }
        paint.setTextSize(countTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        String text = String.valueOf((int) nowCount);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        int countHeight = textBounds.bottom - textBounds.top;
        int countWidth = textBounds.right - textBounds.left;
        // Digits sit above the baseline, so dropping it a third of the text height below center
        // roughly centers them. For example, a 60 px tall count gets its baseline 20 px below
        // center.
        int countBaseLine = centerY + countHeight / 3;
        canvas.drawText(String.valueOf((int) nowCount), centerX, countBaseLine, paint);

        //绘制人
        resetDrawing();
        // Color is not set in this step, so the unit text takes the count's color.
        paint.setTextSize(personTextSize);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(personText, 0, personText.length(), textBounds);
        int personHeight = textBounds.bottom - textBounds.top;
        int personWidth = textBounds.right - textBounds.left;
        // Starts right of the centered number's right edge by a third of its own width, and sits a
        // quarter of its height above the count's baseline.
        canvas.drawText(personText, centerX + countWidth / 2 + personWidth / 3, countBaseLine - personHeight / 4, paint);

        //绘制已邀请
        resetDrawing();
        paint.setTextSize(invitedTextSize);
        paint.setColor(invitedTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getTextBounds(invitedText, 0, invitedText.length(), textBounds);
        // Typeface stays DEFAULT from the unit step. The caption is centered, and its baseline
        // sits half its text height above the bottom edge.
        canvas.drawText(invitedText, getMeasuredWidth() / 2, getMeasuredHeight() - (textBounds.bottom - textBounds.top) / 2, paint);
    }

    private void resetDrawing() {
        arcPath.reset();
        textBounds.setEmpty();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setNowCount(int nowCount) {
        // Clamped against the current maxCount, so setMaxCount should come first; lowering
        // maxCount later does not re-clamp nowCount.
        if (nowCount >= maxCount) {
            this.nowCount = maxCount;
        } else {
            this.nowCount = nowCount;
        }
        invalidate();
    }
}
