package com.drarivio.applecamera.oscamera.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * "Depth" page transition: the page leaving to the left slides normally, the page coming from the
 * right stays in place, fading in and growing from 75% as it is uncovered.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // position is the page's offset in page widths. Only -1..1 is partly on screen.
        if (position < -1 || position > 1) {
            // Off screen.
            view.setAlpha(0);
        } else if (position <= 0) {
            // Current page or the one moving out to the left: default slide.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            // Page to the right: cancel the slide so it stays put, fade and shrink it.
            view.setAlpha(1 - position);
            // At position 0.5 this shifts the page left by half its width, which cancels the
            // pager's own scroll.
            view.setTranslationX(view.getWidth() * -position);
            // Goes from 0.75 at position 1 to 1 at 0. At 0.5 it is 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
