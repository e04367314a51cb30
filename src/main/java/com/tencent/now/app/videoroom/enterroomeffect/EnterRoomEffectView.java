/*
 * Plays a one-shot entrance effect: a flash marker slides across its container from the left while
 * fading in and out, then the whole view fades out and hides itself. The view inflates its layout
 * and starts GONE; playRunnable starts the slide, whose end listener starts the fade-out, whose
 * own end listener hides the view and notifies the completion listener. Detaching from the window
 * cancels background tasks owned by this view.
 */
package com.tencent.now.app.videoroom.enterroomeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.misc.utils.ScreenUtils;
import com.tencent.room.R;

public class EnterRoomEffectView extends FrameLayout implements BackgroundTaskRunner.TaskOwner {

    public interface OnEffectAnimationCompleteListener {
        void onEffectAnimationComplete();
    }

    /**
     * Called after the final fade-out, once the view is already GONE; may be null.
     */
    private OnEffectAnimationCompleteListener completeListener;

    private TextView contentView;
    private View flashView;

    private String spacer = "  ";
    private int textWidth;
    private int startOffset;
    private int endOffset;
    private DisplayImageOptions imageOptions;

    private YoYo.YoYoString showAnimator;
    private YoYo.YoYoString fadeAnimator;

    public EnterRoomEffectView(Context context) {
        super(context);
        initView();
    }

    public EnterRoomEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EnterRoomEffectView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setOnEffectAnimationCompleteListener(OnEffectAnimationCompleteListener listener) {
        completeListener = listener;
    }

    private void initView() {
        imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_enter_room_effect, this, true);
        contentView = (TextView) findViewById(R.id.content);
        flashView = findViewById(R.id.flash_flag);

        startOffset = ScreenUtils.dpToPx(getContext(), 22.0F);
        endOffset = ScreenUtils.dpToPx(getContext(), 35.0F);
        textWidth = (int) contentView.getPaint().measureText(spacer);

        setVisibility(GONE);
    }

    /**
     * The marker slides for 1400 ms, then the view waits 1000 ms and fades over 500 ms, so about
     * 2.9 s pass before the completion listener fires.
     */
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            flashView.setVisibility(VISIBLE);
            showAnimator = YoYo.with(new SlideInEffect())
                    .duration(1400L)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            flashView.setVisibility(GONE);

                            fadeAnimator = YoYo.with(Techniques.FadeOut)
                                    .duration(500L)
                                    .delay(1000L)
                                    .withListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            setVisibility(GONE);
                                            if (completeListener != null) {
                                                completeListener.onEffectAnimationComplete();
                                            }
                                        }
                                    })
                                    .playOn(EnterRoomEffectView.this);
                        }
                    }).playOn(flashView);
        }
    };


    /**
     * Built from three cubic pieces that do not join, so the value falls back at 0.3 and steps up
     * at 0.7.
     */
    class CubicBounceInterpolator extends LinearInterpolator {


        @Override
        public float getInterpolation(float input) {

            // Reduces to input cubed, e.g. 0.2 gives 0.008.
            if (input < 0.3) {
                return 1.0F - (float) (Math.pow(1 - input - 1, 3) + 1);
            } else if (input >= 0.3f && input < 0.7f) {
                return (float) (Math.pow(input - 0.3f - 1, 3) + 1);
            }
            // 0.7 gives 0.973 and 1 gives exactly 1, so the slide ends on its target.
            return (float) (Math.pow(input - 1, 3) + 1);

        }
    }

    public class SlideInEffect extends BaseViewAnimator {
        @Override
        public void prepare(View view) {

            // The animated view must sit in a ViewGroup, since its parent's width sets the end
            // point.
            ViewGroup parent = (ViewGroup) view.getParent();
            int leftOffset = ScreenUtils.dpToPx(getContext(), 62.0F);

            // Starts 62 dp left of the laid-out position and ends with the left edge 62 dp inside
            // the parent's right edge: with a 1080 px parent, left 100 and 62 dp = 186 px,
            // translation runs from -186 to 794.
            Animator animator = ObjectAnimator.ofFloat(view, "translationX",
                    new float[] {
                            -leftOffset,
                            parent.getWidth() - view.getLeft() - leftOffset
                    });
            animator.setInterpolator(new CubicBounceInterpolator());

            // Evenly spaced keyframes: fade in over the first quarter, stay opaque through the
            // second, reach half by the end of the third and vanish at the end.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[] {0.0F, 1.0F, 1.0F, 0.5F, 0.0F});
            getAnimatorAgent().playTogether(animator, alpha);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels pending tasks posted with this view as owner so none run after detach.
        BackgroundTaskRunner.cancelAll(this);
    }
}
