/*
 * Builds an animation fluently. with() picks a Techniques value, the setters record duration,
 * interpolator and listener, and playOn asks the technique for its animators, plays them together
 * in one AnimatorSet and starts it at once. Settings apply only to the set made by that playOn
 * call; the returned YoYoString merely holds that set.
 */
package com.drarivio.applecamera.oscamera.anim;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * Plays a {@link Techniques} animation on a view:
 * {@code YoYo.with(technique).duration(ms).interpolate(i).withListener(l).playOn(view)}.
 */
public class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private Techniques technique;
        /**
         * One second unless duration() is called.
         */
        private long duration = 1000;
        private Interpolator interpolator;
        private Animator.AnimatorListener listener;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public YoYoString playOn(View target) {
            AnimatorSet set = new AnimatorSet();
            // The slide techniques read the target's parent height at this point, so the view must
            // be attached and laid out before playOn.
            set.playTogether(technique.animators(target));
            set.setDuration(duration);
            // A null interpolator leaves the AnimatorSet's own default in place.
            if (interpolator != null) {
                set.setInterpolator(interpolator);
            }
            if (listener != null) {
                set.addListener(listener);
            }
            set.start();
            return new YoYoString(set);
        }
    }

    /** Handle of a started animation. */
    public static class YoYoString {
        private AnimatorSet animator;

        private YoYoString(AnimatorSet animator) {
            this.animator = animator;
        }
    }
}
