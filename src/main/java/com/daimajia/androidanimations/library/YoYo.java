package com.daimajia.androidanimations.library;

import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a technique (or any BaseViewAnimator) on a view:
 * YoYo.with(Techniques.ZoomIn).duration(500).onEnd(callback).playOn(view).
 */
public class YoYo {

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique.getAnimator());
    }

    public static AnimationComposer with(BaseViewAnimator animator) {
        return new AnimationComposer(animator);
    }

    public static final class AnimationComposer {
        private final BaseViewAnimator animator;
        private long duration = BaseViewAnimator.DURATION;
        private long delay = 0;
        private final List<AnimatorCallback> onStart = new ArrayList<AnimatorCallback>();
        private final List<AnimatorCallback> onEnd = new ArrayList<AnimatorCallback>();

        private AnimationComposer(BaseViewAnimator animator) {
            this.animator = animator;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer delay(long delay) {
            this.delay = delay;
            return this;
        }

        public AnimationComposer onStart(AnimatorCallback callback) {
            onStart.add(callback);
            return this;
        }

        public AnimationComposer onEnd(AnimatorCallback callback) {
            onEnd.add(callback);
            return this;
        }

        public YoYoString playOn(View target) {
            animator.setTarget(target);
            animator.setDuration(duration).setStartDelay(delay);
            animator.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (AnimatorCallback c : onStart) {
                        c.call(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    for (AnimatorCallback c : onEnd) {
                        c.call(animation);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.animate();
            return new YoYoString();
        }
    }

    /** Handle of an animation that playOn started. */
    public static final class YoYoString {
        private YoYoString() {
        }
    }
}
