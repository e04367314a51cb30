/*
 * Hosts a customized gift animation: a sender bar with name, count and gift logo inflated at the
 * top centre, plus an animation surface Engine whose sprites remove themselves when their
 * animators end. setIconBitmap and getGiftDisplayImageOptions keep the gift bitmap, its pixel size
 * and lazily built image-loading options. Finishing an animation clears the path points, releases
 * and hides the surface, then notifies the IGiftAnimation listener. Detaching from the window
 * stops the surface and cancels this owner's background tasks.
 */
package com.tencent.now.app.videoroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.lightsurface.Engine;
import com.tencent.lightsurface.animation.BaseAnimator;
import com.tencent.lightsurface.sprite.Sprite;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.room.R;

import java.util.List;

/**
 * 定制礼物动画显示
 *
 */
public class CustomizedGiftShowView extends FrameLayout implements BackgroundTaskRunner.TaskOwner {


    private final float aspectRatio = 1.333f;

    private Interpolator sineInterpolator;
    private TextView senderNameView;
    private TextView sendCountView;
    private Bitmap iconBitmap;
    private int iconSize;
    private View logoView;
    private int logoSize;
    /**
     * Guards finishAnimation. Only a true value lets it release and notify, and it is reset first,
     * so a second call does nothing.
     */
    private boolean animating = false;
    private Engine lightSurface;
    private List<PointF> pathPoints = null;

    private View itemView;
    private IGiftAnimation animationListener;

    private boolean dismissOnEnd = true;


    /**
     * Posted work that ends the current animation through finishAnimation.
     */
    private Runnable hideTask = new Runnable() {
        public void run() {
            finishAnimation();
        }
    };

    //图片显示选项
    private DisplayImageOptions displayOptions = null;

    // Removes a sprite from the surface once its animation ends
    private BaseAnimator.Listener spriteListener = new BaseAnimator.Listener() {
        @Override
        public void onStart(Sprite sprite, BaseAnimator animator) {
        }

        @Override
        public void onEnd(Sprite sprite, BaseAnimator animator) {
            // The surface may already have been released and nulled by the time an animator ends,
            // hence the check.
            if (lightSurface != null) {
                lightSurface.removeSprite(sprite);
            }
        }
    };


    public CustomizedGiftShowView(Context context) {
        super(context);
        sineInterpolator = new SineInterpolator(20);
        initViews();
    }

    public CustomizedGiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sineInterpolator = new SineInterpolator(20);
        initViews();
    }

    public CustomizedGiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sineInterpolator = new SineInterpolator(20);
        initViews();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // Inflated without a parent, so the 49dp-high, top-centred layout params below are the
        // ones applied when it is added.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_gift_sender, null, false);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(getContext(), 49), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(itemView, lp);
        senderNameView = (TextView) itemView.findViewById(R.id.sender_name);
        sendCountView = (TextView) itemView.findViewById(R.id.send_count);
        logoView = itemView.findViewById(R.id.gift_logo);
    }


    public void setAnimationListener(IGiftAnimation listener) {
        animationListener = listener;
    }

    //结束动画
    private void finishAnimation() {
        if (animating) {
            animating = false;
            if (pathPoints != null) {
              pathPoints.clear();
            }
            releaseSurface();
            if (animationListener != null)
                animationListener.onAnimationEnd();
        }
    }

    /**
     * Stores the gift icon and sets icon and logo sizes to 36dp.
     *
     * @param bitmap 礼物Bitmap
     */
    public void setIconBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
        iconSize = ScreenUtils.dpToPx(getContext(), 36);
        // The logo uses the same pixel size as the icon.
        logoSize = iconSize;
    }


    /**
     * 获取图片显示选项，为礼物图现时所用
     */
    public DisplayImageOptions getGiftDisplayImageOptions() {
        //如果没有创建过，才创建，否则直接用Options
        if (displayOptions == null) {
            // Built once with memory and disk caching and with EXIF orientation ignored; the same
            // instance is returned on every later call.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(false)
                    .build();
        }
        return displayOptions;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the surface without detaching it, unlike releaseSurface, and leaves visibility and
        // the listener untouched.
        if (lightSurface != null) {
            lightSurface.stop();
            lightSurface = null;
        }
        // Cancels any BackgroundTaskRunner work registered with this view as its TaskOwner.
        BackgroundTaskRunner.cancelAll(this);
    }

    /**
     * 清除动画面板，并且相关资源不再占用
     */
    private void releaseSurface() {
        if (lightSurface != null) {
            // Detach comes before stop; afterwards the view is set GONE through the FrameLayout
            // implementation.
            lightSurface.detach();
            lightSurface.stop();
            lightSurface = null;
            CustomizedGiftShowView.super.setVisibility(View.GONE);
        }
    }

    /**
     * This interpolator defines a sine wave as animation interpolation
     * curve; the last result is cached for a repeated input.
     *
     */
    public class SineInterpolator implements Interpolator {

        private float amplitude;
        private float lastInput;
        private float lastOutput;

        /**
         * Parameterized constructor for sine wave interpolator.
         *
         * @param amplitude multiplier applied to the frequency of the sine wave.
         */
        public SineInterpolator(float amplitude) {
            this.amplitude = amplitude;
        }

        /**
         * @see Interpolator#getInterpolation
         */
        @Override
        public float getInterpolation(float input) {
            // lastInput and lastOutput both start at 0, which matches sin(0), so the cache already
            // gives the right answer before the first computed call.
            if (lastInput == input)
                return lastOutput;
            else {
                lastInput = input;
                // The argument 2π·amplitude·input gives amplitude full cycles over inputs 0 to 1.
                // With amplitude 20, an input of 0.0125 yields sin(π/2) = 1.
                lastOutput = (float) Math.sin(2f * amplitude * Math.PI * input);
                return lastOutput;
            }
        }

    }
}
