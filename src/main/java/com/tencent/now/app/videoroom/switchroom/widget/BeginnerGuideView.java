/*
 * Beginner guide overlay that plays a short dot animation and then hides itself. Showing the view
 * posts a task that starts the inner indicator. The indicator's finish callback, and a separate
 * 3000 ms delayed task, both set the view to GONE, and the first one to run hides it. The
 * indicator creates its drawing engine on the first layout pass. Each cycle moves a fading dot
 * from the bottom centre to the top and then back down, and the indicator reports finish after two
 * cycles. Every posted task is owned by this view, so detaching it cancels them all.
 */
package com.tencent.now.app.videoroom.switchroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.lightsurface.AniEngineFactory;
import com.tencent.lightsurface.Engine;
import com.tencent.lightsurface.animation.AlphaAnimator;
import com.tencent.lightsurface.animation.BaseAnimator;
import com.tencent.lightsurface.animation.TranslateAnimator;
import com.tencent.lightsurface.sprite.OvalSprite;
import com.tencent.lightsurface.sprite.Sprite;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.now.app.AppRuntime;
import com.tencent.room.R;

import java.util.ArrayList;
import java.util.List;

public class BeginnerGuideView extends RelativeLayout implements BackgroundTaskRunner.TaskOwner {
    // Built with the view and filling it, so the dots can be started when the guide is shown.
    private CircleIndicatorView indicator = new CircleIndicatorView(getContext(), null);

    {
        // This initializer runs after the field initializer and after whichever super constructor
        // was chosen, so every constructor ends up with the indicator filling the view.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BeginnerGuideView(Context context) {
        super(context);
    }

    public BeginnerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeginnerGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only VISIBLE starts the guide. Hiding it again from the posted tasks calls this method with
     * GONE, which schedules nothing.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Starting is posted rather than done inline, so the indicator reads its size after
            // the current frame.
            BackgroundTaskRunner.post(this, new Runnable() {
                @Override
                public void run() {
                    indicator.start(new CircleIndicatorView.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            BackgroundTaskRunner.post(BeginnerGuideView.this, new Runnable() {
                                @Override
                                public void run() {
                                    setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            });

            // A hide that does not depend on the animation finishing.
            BackgroundTaskRunner.postDelayed(this, new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending start and hide tasks, so none of them runs on a detached view.
        BackgroundTaskRunner.cancelAll(this);
    }

    private static class CircleIndicatorView extends FrameLayout {

        /**
         * The dot's diameter: 25 dp converted to pixels once, from the application context.
         */
        private static final int dotSize = ScreenUtils.dpToPx(AppRuntime.getAppContext(), 25);
        private Engine surface;

        private Interpolator decelerateInterpolator = new DecelerateInterpolator(1.0f);
        private Interpolator linearInterpolator = new LinearInterpolator();
        int width;
        int height;
        int centerX;
        int bottomY;
        int startX;
        int startY;
        /**
         * Counts completed down steps, and start does not reset it.
         */
        private int loopCount = 0;

        public CircleIndicatorView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public CircleIndicatorView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            // The engine is created once, on the first layout, when the view has a size. The
            // listener then removes itself so later layouts do not create another engine.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);

                    int textSize = ScreenUtils.dpToPx(getContext(), 15);
                    paint.setTextSize(textSize);
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);

                    surface = AniEngineFactory.create(CircleIndicatorView.this);
                    surface.attach();
                    surface.setPaint(paint);
                    surface.setClearColor(Color.WHITE);

                    surface.start();

                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // Clears child views here and again on every visibility change, leaving the engine as
            // the only thing drawn.
            removeAllViews();
        }

        /**
         * Must run after layout: with a width or height of 0, the dot has no room to travel.
         */
        public void start(final OnFinishListener listener) {
            width = getWidth();
            height = getHeight();
            centerX = width / 2;
            bottomY = height;

            startX = centerX;
            startY = 0;

            animateFirstStep(listener);
        }

        private void animateFirstStep(final OnFinishListener listener) {
            if (surface != null) {
                // The dot starts one dot size above the bottom edge at the horizontal centre.
                // Example: at height 600 and a dot size of 75 it starts at y 525 and rises to y
                // 75.
                Sprite sprite = new OvalSprite(centerX, bottomY - dotSize, dotSize, dotSize, getResources().getColor(
                        R.color.white), dotSize);
                List<BaseAnimator> animators = new ArrayList<BaseAnimator>();
                sprite.setAnimators(animators);

                AlphaAnimator alpha = new AlphaAnimator(255, 0, 1000, 30, linearInterpolator);
                animators.add(alpha);

                // Fading and moving run together, and only the move's end triggers the next step.
                TranslateAnimator translator = new TranslateAnimator(centerX, bottomY - dotSize, startX, startY + dotSize, 1000, 30, decelerateInterpolator);
                animators.add(translator);

                translator.listener = new BaseAnimator.Listener() {
                    @Override
                    public void onStart(Sprite s, BaseAnimator animator) {

                    }

                    @Override
                    public void onEnd(Sprite s, BaseAnimator animator) {
                        // The finished sprite is removed before the next one is added, so only one
                        // dot is drawn at a time.
                        if (surface != null) {
                            surface.removeSprite(s);
                        }
                        animateSecondStep(listener);
                    }
                };

                surface.addSprite(sprite);
            }
        }

        private void animateSecondStep(final OnFinishListener listener) {
            if (surface != null) {
                Sprite sprite = new OvalSprite(startX, startY + dotSize, dotSize, dotSize, getResources().getColor(
                        R.color.white), dotSize);
                List<BaseAnimator> animators = new ArrayList<BaseAnimator>();
                sprite.setAnimators(animators);

                AlphaAnimator alpha = new AlphaAnimator(255, 0, 1000, 30, linearInterpolator);
                animators.add(alpha);

                // The reverse of the first step: from one dot size below the top, back to the
                // bottom start point.
                TranslateAnimator translator = new TranslateAnimator(startX, startY + dotSize, centerX, bottomY - dotSize, 1000, 30, decelerateInterpolator);
                animators.add(translator);

                translator.listener = new BaseAnimator.Listener() {
                    @Override
                    public void onStart(Sprite s, BaseAnimator animator) {
                    }

                    @Override
                    public void onEnd(Sprite s, BaseAnimator animator) {
                        if (surface != null) {
                            surface.removeSprite(s);
                        }

                        loopCount++;

                        // The listener is called when loopCount reaches 2. Before that, another up
                        // step starts.
                        if (loopCount >= 2) {
                            listener.onFinish();
                        } else {
                            animateFirstStep(listener);
                        }
                    }
                };

                surface.addSprite(sprite);
            }
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            removeAllViews();
            // Becoming visible re-attaches and restarts the engine. Until the first layout has
            // created it, nothing happens.
            if (visibility == VISIBLE) {
                if (surface != null) {
                    surface.attach();
                    surface.start();
                }
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Stops the engine when the view leaves the window. A later visibility change to
            // VISIBLE attaches and starts it again.
            if (surface != null) {
                surface.stop();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        interface OnFinishListener {
            public void onFinish();
        }
    }
}
