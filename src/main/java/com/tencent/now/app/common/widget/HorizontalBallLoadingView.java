/*
 * A MetaballView whose ball radius and spacing are 6 dp and 10 dp multiplied by the
 * BallLoadingView scale attribute, which defaults to 1. Each constructor reads the attribute only
 * after the superclass constructor returns, so scale is 0 until then.
 */
package com.tencent.now.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tencent.misc.utils.ScreenUtils;
import com.tencent.room.R;

/**
 * loading的小球
 */
public class HorizontalBallLoadingView extends MetaballView {

    private float scale;

    /**
     * This constructor reads attributes with no AttributeSet, so scale takes its default.
     */
    public HorizontalBallLoadingView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public HorizontalBallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public HorizontalBallLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    protected int getRadius() {
        // Example: with scale 1.5 the radius is 9 dp in pixels, truncated to an int.
        return (int) (ScreenUtils.dpToPx(getContext(), 6.0f) * scale);
    }

    @Override
    protected int getItemDivider() {
        return (int) (ScreenUtils.dpToPx(getContext(), 10.0f) * scale);
    }


    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed to obtainStyledAttributes, so only attrs is consulted.
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.BallLoadingView);
        scale = a.getFloat(R.styleable.BallLoadingView_scale, 1);
        // The TypedArray must not be read after recycle.
        a.recycle();
    }
}
