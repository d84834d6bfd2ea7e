package com.drarivio.applecamera.oscamera.adapters;

import android.content.Context;

import com.drarivio.applecamera.oscamera.models.ShapeObject;

import java.util.List;

/**
 * The shape list: shows each shape's thumbnail exactly as ListBackgroundAdapter does.
 */
public class ListShapeAdapter extends ListBackgroundAdapter {

    /**
     * Takes the ShapeObject list, then the context, in the same order as the base adapter, and
     * adds no behaviour.
     */
    public ListShapeAdapter(List<ShapeObject> listShapeObject, Context context) {
        super(listShapeObject, context);
    }
}
