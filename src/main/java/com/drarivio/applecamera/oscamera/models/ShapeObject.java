package com.drarivio.applecamera.oscamera.models;

/**
 * A list item of the photo editor: shapeDrawable is the thumbnail (a drawable or a colour id),
 * shapeView the black silhouette drawable that a shape overlay is cut from (0 when there is none).
 */
public class ShapeObject {
    private int shapeDrawable;
    private int shapeView;

    /**
     * shapeView stays 0, the value meaning no silhouette, for items that are only a thumbnail or a
     * colour.
     */
    public ShapeObject(int shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    public ShapeObject(int shapeDrawable, int shapeView) {
        this.shapeDrawable = shapeDrawable;
        this.shapeView = shapeView;
    }

    public int getShapeDrawable() {
        return shapeDrawable;
    }

    public int getShapeView() {
        return shapeView;
    }
}
