/*
 * Maps each FilterType to a newly built GPUImage filter, and lets a FilterAdjuster move that
 * filter's main parameter along a linear scale driven by a 0..100 percentage. Callers create a
 * filter with createFilterForType, optionally wrap it in a FilterAdjuster, and call adjust. The
 * adjuster recognises a filter by its class rather than by FilterType, so it works on any matching
 * filter instance, however it was made.
 */
package com.drarivio.applecamera.oscamera.ultils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The GPUImage filters the camera and the editor offer, and a 0..100 strength control for them.
 */
public class GPUImageFilterTools {

    /**
     * The switch below has a case for every constant except NORMAL, which lands in the default
     * branch.
     */
    public enum FilterType {
        NORMAL, SEPIA, GRAYSCALE, INVERT, CONTRAST, BRIGHTNESS, SATURATION, GAMMA, VIGNETTE,
        HUE, POSTERIZE, EMBOSS, SKETCH, TOON, PIXELATION
    }

    /**
     * A new filter of that type. Where the library's default is no visible change (brightness,
     * saturation, pixelation) a visible default is set, since the camera uses the defaults as is.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                // 0.2 on the -1..1 scale used by adjust, the same as adjust(60): -1 + 2 * 0.6 =
                // 0.2.
                return new GPUImageBrightnessFilter(0.2f);
            case SATURATION:
                // 1.6 on the 0..2 scale, the same as adjust(80).
                return new GPUImageSaturationFilter(1.6f);
            case GAMMA:
                return new GPUImageGammaFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case HUE:
                return new GPUImageHueFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                return new GPUImageToonFilter();
            case PIXELATION:
                GPUImagePixelationFilter pixelation = new GPUImagePixelationFilter();
                // 10 px blocks; on the adjuster's 1..100 scale this sits near adjust(9), which
                // gives 1 + 99 * 0.09 = 9.91.
                pixelation.setPixel(10f);
                return pixelation;
            default: // NORMAL
                // The base filter passes frames through unchanged, which serves NORMAL.
                return new GPUImageFilter();
        }
    }

    /** Maps a 0..100 strength onto the filter's own parameter; filters without one are left as is. */
    public static class FilterAdjuster {
        /**
         * An adjuster stays bound to one filter instance, so a newly created filter needs a new
         * adjuster.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Percentages outside 0..100 are not clamped, so range extrapolates: 150 on the 0..2
         * contrast scale gives 3.0. Grayscale, invert, sketch and the base filter match no branch
         * and are left unchanged.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter).setIntensity(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percent, 0f, 3f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                // A stronger vignette starts nearer the centre.
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.75f, 0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percent, 1f, 50f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percent, 0f, 4f));
            } else if (filter instanceof GPUImageToonFilter) {
                ((GPUImageToonFilter) filter).setThreshold(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percent, 1f, 100f));
            }
        }

        /**
         * Linear interpolation. end may be below start, as for the vignette: range(50, 0.75, 0) =
         * 0.375. Posterize casts to int, so range(50, 1, 50) = 25.5 becomes 25 levels.
         */
        private static float range(int percent, float start, float end) {
            return start + (end - start) * percent / 100f;
        }
    }

    /**
     * Receives the filter that a picker has chosen.
     */
    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }
}
