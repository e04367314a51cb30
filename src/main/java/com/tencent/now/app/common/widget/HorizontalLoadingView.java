/*
 * Shows a loading effect in which a background strip slides endlessly. On the first global layout
 * the listener adds a child wider than the view by translation. It then starts a one-second linear
 * animator that shifts the child left from 0 to translation and restarts, so the pattern appears
 * to scroll. The visibility callbacks start or cancel that animator, and detaching cancels it and
 * removes the listener if it is still registered.
 */
package com.tencent.now.app.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.tencent.room.R;

public class HorizontalLoadingView extends FrameLayout {

    public HorizontalLoadingView(Context context) {
        super(context);
        registerLayoutListener();
    }

    public HorizontalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    public HorizontalLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener();
    }

    private ValueAnimator loadingAnimator;

    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int w = getMeasuredWidth();
            // The shift grows with width at 40 px per 710 px: a 710-wide view slides 40 px and a
            // 1420-wide one 80 px, with integer truncation.
            final int translation = 40 * w / 710;
            final View child = new View(getContext());
            child.setBackgroundResource(R.drawable.room_loading_bak);
            // The extra width keeps the strip covering the right edge while it is shifted left by
            // up to translation.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w + translation, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.LEFT;
            addView(child, lp);
            ValueAnimator rotation = ValueAnimator.ofFloat(0, translation);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatMode(ValueAnimator.RESTART);
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setDuration(1000);
            rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    child.setTranslationX(-((Float) animation.getAnimatedValue()).floatValue());
                }
            });
            rotation.start();
            loadingAnimator = rotation;
            // Unregistering keeps later layouts from adding another child and animator.
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to this view's own visibility, not to changes on its ancestors.
        if (changedView == this && loadingAnimator != null) {
            if (visibility == VISIBLE) {
                loadingAnimator.start();
            } else {
                loadingAnimator.cancel();
            }
        }
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (loadingAnimator != null) {
            if (visibility == VISIBLE) {
                // The animator resumes with the window only if the view itself is visible.
                if (getVisibility() == VISIBLE) {
                    loadingAnimator.start();
                }
            } else {
                loadingAnimator.cancel();
            }
        }
    }

    @Override protected void onDetachedFromWindow() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
