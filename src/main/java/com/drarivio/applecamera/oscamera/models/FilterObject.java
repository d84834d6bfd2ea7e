package com.drarivio.applecamera.oscamera.models;

import com.drarivio.applecamera.oscamera.ultils.GPUImageFilterTools;

/**
 * One editor filter and its strength: 0..100 is handed to the FilterAdjuster, anything above 100
 * keeps the filter's defaults.
 */
public class FilterObject {
    private GPUImageFilterTools.FilterType filter;
    private int values;

    /**
     * 50 maps to the middle of the filter's range. A value such as 101 leaves the filter on its
     * own defaults.
     */
    public FilterObject(GPUImageFilterTools.FilterType filter, int values) {
        this.filter = filter;
        this.values = values;
    }

    public GPUImageFilterTools.FilterType getFilter() {
        return filter;
    }

    public int getValues() {
        return values;
    }
}
