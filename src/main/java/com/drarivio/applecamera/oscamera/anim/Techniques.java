package com.drarivio.applecamera.oscamera.anim;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The view animations of the camera screen, indexed by ordinal (Techniques.values()[i]). Slides
 * travel the height of the view's parent, so the view is fully off or on screen at the ends.
 */
public enum Techniques {
    /** 0: leaves through the top. */
    SlideOutUp {
        @Override
        Animator[] animators(View target) {
            return slide(target, 1, 0, 0, -parentHeight(target));
        }
    },
    /** 1: enters from the top. */
    SlideInDown {
        @Override
        Animator[] animators(View target) {
            return slide(target, 0, 1, -parentHeight(target), 0);
        }
    },
    /** 2: leaves through the bottom. */
    SlideOutDown {
        @Override
        Animator[] animators(View target) {
            return slide(target, 1, 0, 0, parentHeight(target));
        }
    },
    /** 3: grows in from small while fading in. */
    ZoomIn {
        @Override
        Animator[] animators(View target) {
            return zoom(target, new float[]{0, 1}, 0.45f, 1);
        }
    },
    /** 4: enters from the bottom. */
    SlideInUp {
        @Override
        Animator[] animators(View target) {
            return slide(target, 0, 1, parentHeight(target), 0);
        }
    },
    /** 5: shrinks away while fading out. */
    ZoomOut {
        @Override
        Animator[] animators(View target) {
            return zoom(target, new float[]{1, 0}, 1, 0.3f);
        }
    },
    /** 6: pops in slightly past full size and settles, for the timer digit. */
    ZoomInPop {
        @Override
        Animator[] animators(View target) {
            return zoom(target, new float[]{0, 1}, 0.3f, 1.2f, 1);
        }
    };

    /** The animators that YoYo plays together on the target. */
    abstract Animator[] animators(View target);

    /**
     * The parent must be a View and already laid out. While its height is 0, a slide only fades
     * and does not move.
     */
    private static float parentHeight(View target) {
        return ((View) target.getParent()).getHeight();
    }

    /**
     * Alpha and translationY run together from the from-values to the to-values. For example,
     * SlideOutUp on a 1920 px parent goes from alpha 1 at y 0 to alpha 0 at y -1920.
     */
    private static Animator[] slide(View target, float fromAlpha, float toAlpha, float fromY, float toY) {
        return new Animator[]{
                ObjectAnimator.ofFloat(target, "alpha", fromAlpha, toAlpha),
                ObjectAnimator.ofFloat(target, "translationY", fromY, toY)};
    }

    /**
     * Both scale axes share one keyframe array, so the view keeps its proportions. ZoomInPop
     * scales 0.3 → 1.2 → 1, overshooting by 20% before it settles.
     */
    private static Animator[] zoom(View target, float[] alpha, float... scale) {
        return new Animator[]{
                ObjectAnimator.ofFloat(target, "alpha", alpha),
                ObjectAnimator.ofFloat(target, "scaleX", scale),
                ObjectAnimator.ofFloat(target, "scaleY", scale)};
    }
}
