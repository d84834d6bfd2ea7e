package com.drarivio.applecamera.oscamera.models;

import com.drarivio.applecamera.oscamera.ultils.GPUImageFilterTools;

/**
 * One live camera filter: its label, its preview thumbnail and the GPUImage filter it stands for.
 */
public class FilterObjectCamera {
    private String nameFilter;
    private int avataFilter;
    /**
     * The effect is set by this type alone. The name and the thumbnail only describe it in the
     * list.
     */
    private GPUImageFilterTools.FilterType filterType;

    public FilterObjectCamera(String nameFilter, int avataFilter, GPUImageFilterTools.FilterType filterType) {
        this.nameFilter = nameFilter;
        this.avataFilter = avataFilter;
        this.filterType = filterType;
    }

    public String getNameFilter() {
        return nameFilter;
    }

    public int getAvataFilter() {
        return avataFilter;
    }

    public GPUImageFilterTools.FilterType getFilterType() {
        return filterType;
    }
}
