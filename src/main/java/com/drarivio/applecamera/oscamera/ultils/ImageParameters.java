package com.drarivio.applecamera.oscamera.ultils;

/**
 * Orientation state of the camera screen, copied for each capture.
 */
public class ImageParameters {
    public boolean mIsPortrait;
    public int mDisplayOrientation;
    public int mLayoutOrientation;

    /**
     * A field-by-field copy, so a capture keeps the orientation it started with even if the screen
     * turns afterwards.
     */
    public ImageParameters createCopy() {
        ImageParameters copy = new ImageParameters();
        copy.mIsPortrait = mIsPortrait;
        copy.mDisplayOrientation = mDisplayOrientation;
        copy.mLayoutOrientation = mLayoutOrientation;
        return copy;
    }
}
