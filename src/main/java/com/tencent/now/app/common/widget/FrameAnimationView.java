/*
 * An ImageView that holds an animation resource id and an Animator.AnimatorListener, each set
 * through its own setter, on top of the three standard view constructors.
 */
package com.tencent.now.app.common.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FrameAnimationView extends ImageView {

    private int animationRes;
    private Animator.AnimatorListener animationListener;

    public FrameAnimationView(Context context) {
        super(context);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationRes(int animationRes) {
        this.animationRes = animationRes;
    }

    /**
     * Replaces any earlier listener; null is stored as given.
     */
    public void setOnAnimationListener(Animator.AnimatorListener listener) {
        this.animationListener = listener;
    }
}
