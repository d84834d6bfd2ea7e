package com.drarivio.applecamera.oscamera.callbacks;

/**
 * Told which font a row of the font list was tapped for.
 */
public interface ItemFontCallback {

    /** @param nameFont a font file name in assets/fonts */
    void itemFontClickListenner(String nameFont);
}
