/*
 * Two builders return new lists of label, thumbnail and filter type for the camera's filter pager.
 * Together they cover the same fifteen filter types, in the same order, as Ultil.prepareFilter.
 */
package com.drarivio.applecamera.oscamera.ultils;

import android.content.Context;

import com.drarivio.applecamera.oscamera.R;
import com.drarivio.applecamera.oscamera.models.FilterObjectCamera;
import com.drarivio.applecamera.oscamera.ultils.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of the camera's filter pager, each a 3-column grid.
 */
public class UltilData {

    /**
     * Nine entries fill the three-column grid as exactly three rows.
     */
    public static List<FilterObjectCamera> prepareFilterPage1(Context context) {
        List<FilterObjectCamera> list = new ArrayList<>();
        list.add(new FilterObjectCamera("Normal", R.drawable.filter_normal, FilterType.NORMAL));
        list.add(new FilterObjectCamera("Sepia", R.drawable.filter_sepia, FilterType.SEPIA));
        // Several labels differ from their filter type: GRAYSCALE shows as "Mono", SATURATION as
        // "Vivid" and BRIGHTNESS as "Bright".
        list.add(new FilterObjectCamera("Mono", R.drawable.filter_grayscale, FilterType.GRAYSCALE));
        list.add(new FilterObjectCamera("Invert", R.drawable.filter_invert, FilterType.INVERT));
        list.add(new FilterObjectCamera("Contrast", R.drawable.filter_contrast, FilterType.CONTRAST));
        list.add(new FilterObjectCamera("Bright", R.drawable.filter_brightness, FilterType.BRIGHTNESS));
        list.add(new FilterObjectCamera("Vivid", R.drawable.filter_saturation, FilterType.SATURATION));
        list.add(new FilterObjectCamera("Gamma", R.drawable.filter_gamma, FilterType.GAMMA));
        list.add(new FilterObjectCamera("Vignette", R.drawable.filter_vignette, FilterType.VIGNETTE));
        return list;
    }

    /**
     * Six entries fill two full rows of three.
     */
    public static List<FilterObjectCamera> prepareFilterPage2(Context context) {
        List<FilterObjectCamera> list = new ArrayList<>();
        list.add(new FilterObjectCamera("Hue", R.drawable.filter_hue, FilterType.HUE));
        list.add(new FilterObjectCamera("Posterize", R.drawable.filter_posterize, FilterType.POSTERIZE));
        list.add(new FilterObjectCamera("Emboss", R.drawable.filter_emboss, FilterType.EMBOSS));
        list.add(new FilterObjectCamera("Sketch", R.drawable.filter_sketch, FilterType.SKETCH));
        list.add(new FilterObjectCamera("Toon", R.drawable.filter_toon, FilterType.TOON));
        // The last cell shows "Pixel" for PIXELATION.
        list.add(new FilterObjectCamera("Pixel", R.drawable.filter_pixelation, FilterType.PIXELATION));
        return list;
    }
}
