package com.drarivio.applecamera.oscamera.models;

import java.util.List;

/**
 * The filters of one page of the camera's filter pager.
 */
public class ListFilterSlideModel {
    /**
     * This page's filters in grid order, shown three per row.
     */
    private List<FilterObjectCamera> listFilter;

    public ListFilterSlideModel(List<FilterObjectCamera> listFilter) {
        this.listFilter = listFilter;
    }

    public List<FilterObjectCamera> getListFilter() {
        return listFilter;
    }
}
