package com.drarivio.applecamera.oscamera.models;

/**
 * A font file name in assets/fonts.
 */
public class FontObject {
    /**
     * Only a file name relative to assets/fonts, not a full path.
     */
    private String nameTypeLeft;

    public FontObject(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }

    public String getNameTypeLeft() {
        return nameTypeLeft;
    }
}
