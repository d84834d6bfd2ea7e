package com.drarivio.applecamera.oscamera;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Stand-in for the GL renderer, which the host lacks (no EGL): the two GPUImage calls that wait for
 * a rendered frame hand back the picture unfiltered, so the code after the filter runs. Set for the
 * start and every test in robolectric.properties.
 */
public final class Renderer {

    private Renderer() {
    }

    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            // Hands back the same bitmap unchanged, so any filter set on the GPUImage has no
            // effect on what callers receive.
            return bitmap;
        }
    }

    /** A view-group shadow, as GPUImageView is a FrameLayout that layouts inflate. */
    @Implements(GPUImageView.class)
    public static class ShadowGPUImageView extends ShadowViewGroup {
        @Implementation
        protected Bitmap capture(int width, int height) {
            // currentBitmap is read by reflection, so capture only works once an image has been
            // set on the view.
            Bitmap current = ReflectionHelpers.getField(((GPUImageView) realView).getGPUImage(), "currentBitmap");
            return Bitmap.createScaledBitmap(current, width, height, true);
        }
    }
}
